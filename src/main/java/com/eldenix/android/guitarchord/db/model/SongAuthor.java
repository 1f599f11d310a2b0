/*
 * Links one song id to one artist id.
 */
package com.eldenix.android.guitarchord.db.model;

public class SongAuthor {
    public int id;
    public int song_id;
    public int artist_id;
}
