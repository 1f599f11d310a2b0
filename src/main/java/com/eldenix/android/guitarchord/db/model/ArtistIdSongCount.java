/*
 * Pairs an artist id with how many songs it has.
 */
package com.eldenix.android.guitarchord.db.model;

public class ArtistIdSongCount {
    public int artist_id;
    public int song_count;
}
