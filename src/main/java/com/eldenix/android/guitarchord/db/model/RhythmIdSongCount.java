/*
 * Pairs a rhythm id with how many songs it has.
 */
package com.eldenix.android.guitarchord.db.model;

public class RhythmIdSongCount {
    public int rhythm_id;
    public int song_count;
}
