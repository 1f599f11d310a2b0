/*
 * Pairs a genre id with how many songs it has.
 */
package com.eldenix.android.guitarchord.db.model;

public class GenreIdSongCount {
    public int genre_id;
    public int song_count;
}
