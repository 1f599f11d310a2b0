/*
 * Pairs a playlist id with how many songs it has.
 */
package com.eldenix.android.guitarchord.db.model;

public class PlaylistIdSongCount {
    public int playlist_id;
    public int song_count;
}
