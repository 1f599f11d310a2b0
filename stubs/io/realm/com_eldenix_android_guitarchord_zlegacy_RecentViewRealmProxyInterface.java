// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. Realm's annotation processor generates this accessor interface
// for the legacy model RecentView; written here with the accessors the model implements.
package io.realm;

public interface com_eldenix_android_guitarchord_zlegacy_RecentViewRealmProxyInterface {
    String realmGet$songId();

    void realmSet$songId(String value);

    java.util.Date realmGet$lastView();

    void realmSet$lastView(java.util.Date value);
}
