/*
 * Links one song id to one rhythm id.
 */
package com.eldenix.android.guitarchord.db.model;

public class SongRhythm {
    public int id;
    public int song_id;
    public int rhythm_id;
}
