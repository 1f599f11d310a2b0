// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. The classes (tables) of a store under migration. A model class
// is known to the store once an object of it was stored or queried.
package io.realm;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The class's schema, or null when the store has no such class. */
    public RealmObjectSchema get(String className) {
        RealmStore.Table table = store.table(className);
        return table == null ? null : new RealmObjectSchema(store, table);
    }

    public boolean contains(String className) {
        return store.table(className) != null;
    }

    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema(store, store.createTable(className));
    }
}
