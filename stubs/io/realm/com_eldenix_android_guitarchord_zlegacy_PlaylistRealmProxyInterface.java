// Stand-in for Realm (io.realm): Realm is served, but its native core loads only on Android
// devices, so it cannot run here. Realm's annotation processor generates this accessor interface
// for the legacy model Playlist; written here with the accessors the model implements.
package io.realm;

public interface com_eldenix_android_guitarchord_zlegacy_PlaylistRealmProxyInterface {
    int realmGet$playlistId();

    void realmSet$playlistId(int value);

    String realmGet$title();

    void realmSet$title(String value);

    String realmGet$content();

    void realmSet$content(String value);

    String realmGet$isStaffPickPicked();

    void realmSet$isStaffPickPicked(String value);

    String realmGet$image();

    void realmSet$image(String value);

    String realmGet$delete_date();

    void realmSet$delete_date(String value);

    String realmGet$createdDate();

    void realmSet$createdDate(String value);

    RealmList<com.eldenix.android.guitarchord.zlegacy.Playlist_Song> realmGet$listSongId();

    void realmSet$listSongId(RealmList<com.eldenix.android.guitarchord.zlegacy.Playlist_Song> value);
}
