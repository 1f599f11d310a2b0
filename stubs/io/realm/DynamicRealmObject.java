// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. One stored object as a migration sees it, read and written by
// field name.
package io.realm;

public class DynamicRealmObject {

    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    public String getString(String fieldName) {
        return (String) RealmStore.get(object, fieldName);
    }

    public int getInt(String fieldName) {
        Object value = RealmStore.get(object, fieldName);
        if (value == null) {
            throw new IllegalStateException("Field '" + fieldName + "' is null.");
        }
        return ((Number) value).intValue();
    }

    public void setString(String fieldName, String value) {
        RealmStore.set(object, fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        RealmStore.set(object, fieldName, value);
    }

    public void setFloat(String fieldName, float value) {
        RealmStore.set(object, fieldName, value);
    }
}
