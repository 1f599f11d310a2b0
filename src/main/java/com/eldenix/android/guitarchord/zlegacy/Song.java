/*
 * Stores one song as a Realm object: its lyrics, chords, links, favorite flag, transpose offset,
 * scroll speed and rating counters. The static helpers each open the default Realm, query Song
 * rows and gather the matches into a new RealmList. Favorites and transposed songs are picked by
 * their int fields, not by separate tables.
 */
package com.eldenix.android.guitarchord.zlegacy;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Song extends RealmObject {
    private static final String TAG = Song.class.getName();
    @PrimaryKey
    @Required
    public String songId;
    @Required
    public String songContent;
    @Required
    public String songFirstLyric;
    public int songIsFavorite;
    @Required
    public String songLink;
    @Required
    public String songRhythm;
    @Required
    public String songTitle;
    @Required
    public String songTitleAscii;
    public RealmList<Chord> listChord;
    @Required
    public String keyword;
    @Required
    public String anotherVersion;
    @Required
    public String anotherVersionUserName;
    @Required
    public String versionId;
    public int changeTone;
    public float speedScrollValue;
    public float stars;
    public int total;
    public int view;

    public Song() {
        songId = "";
        songContent = "";
        songFirstLyric = "";
        songIsFavorite = 0;
        songLink = "";
        songRhythm = "";
        songTitle = "";
        songTitleAscii = "";
        keyword = "";
        anotherVersion = "";
        anotherVersionUserName = "";
        versionId = "";
        changeTone = 0;
        speedScrollValue = 3;
        stars = 0;
        total = 0;
        view = 0;
        listChord = new RealmList<>();
    }

    public String realmGet$songId() {
        return songId;
    }

    public int realmGet$changeTone() {
        return changeTone;
    }

    /**
     * Only rows whose flag equals exactly 1 count as favorites, so any other value, even a nonzero
     * one such as 2, is left out.
     */
    public static RealmList<Song> getFavoriteSongs() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Song> results = realm.where(Song.class)
                .equalTo("songIsFavorite", 1)
                .findAll();
        // The results go into a new RealmList rather than being returned live, so rows added or
        // removed later do not change which songs this list holds.
        RealmList<Song> songs = new RealmList<>();
        songs.addAll(results);
        return songs;
    }

    /**
     * Any nonzero tone offset marks a song as transposed, so -2 and 3 both match while 0 does not.
     */
    public static RealmList<Song> getTransposedSongs() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Song> results = realm.where(Song.class)
                .notEqualTo("changeTone", 0)
                .findAll();
        RealmList<Song> songs = new RealmList<>();
        songs.addAll(results);
        return songs;
    }

    public static RealmList<Song> getAllSong() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Song> results = realm.where(Song.class).findAll();
        RealmList<Song> songs = new RealmList<Song>();
        songs.addAll(results);
        return songs;
    }

}
