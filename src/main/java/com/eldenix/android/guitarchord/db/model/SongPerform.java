/*
 * One performance of a song, with its key and a link.
 */
package com.eldenix.android.guitarchord.db.model;

public class SongPerform {
    public int id;
    public int song_id;
    public String key;
    public String link;
}
