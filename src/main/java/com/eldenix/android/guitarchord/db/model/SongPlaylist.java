/*
 * Places a song in a playlist with a creation time; NEED_SYNC is a value for playlist_sync.
 */
package com.eldenix.android.guitarchord.db.model;

import java.util.Date;

public class SongPlaylist {
    public static final int NEED_SYNC = 1;

    public int id;
    public int song_id;
    public int playlist_id;
    public Date created_at;
    public Integer playlist_sync;
}
