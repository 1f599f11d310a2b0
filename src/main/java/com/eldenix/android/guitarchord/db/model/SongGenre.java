/*
 * Links one song id to one genre id.
 */
package com.eldenix.android.guitarchord.db.model;

public class SongGenre {
    public int id;
    public int song_id;
    public int genre_id;
}
