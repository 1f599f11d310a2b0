// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. Base class of the legacy models; an object is managed once the
// in-memory store (RealmStore) holds it, and unmanaged (a plain object) before that.
package io.realm;

import java.util.Map;

public abstract class RealmObject {

    /** The store holding this object, or null while it is unmanaged. */
    transient RealmStore store;
    /** Values of fields a migration added that the model class does not declare. */
    transient Map<String, Object> dynamicValues;

    /** Unmanaged objects are always valid; managed ones until they are deleted. */
    public final boolean isValid() {
        return store == null || store.contains(this);
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.remove(this);
    }
}
