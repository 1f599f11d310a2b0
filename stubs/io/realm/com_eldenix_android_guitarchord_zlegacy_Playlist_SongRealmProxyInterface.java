// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. Realm's annotation processor generates this accessor interface
// for the legacy model Playlist_Song; written here with the accessors the model implements.
package io.realm;

public interface com_eldenix_android_guitarchord_zlegacy_Playlist_SongRealmProxyInterface {
    String realmGet$songId();

    void realmSet$songId(String value);

    int realmGet$playlistId();

    void realmSet$playlistId(int value);

    String realmGet$isStaffPickPicked();

    void realmSet$isStaffPickPicked(String value);

    String realmGet$delete_date();

    void realmSet$delete_date(String value);

    java.util.Date realmGet$dateAdd();

    void realmSet$dateAdd(java.util.Date value);
}
