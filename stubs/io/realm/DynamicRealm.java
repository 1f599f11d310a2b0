// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. The realm a migration receives: the store being migrated, seen
// by class and field names.
package io.realm;

public class DynamicRealm {

    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    /** The schema version the store has before this migration. */
    public long getVersion() {
        return store.version;
    }
}
