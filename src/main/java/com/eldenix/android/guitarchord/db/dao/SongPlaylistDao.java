package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.SongPlaylist;

import java.util.List;

/**
 * Database Access Object for the SongPlaylist model. A row whose created_at is NULL is a song
 * removed from its playlist that the next playlist sync still has to report; lists leave such
 * rows out.
 */
public interface SongPlaylistDao {

    /**
     * Throws SQLiteConstraintException when the song is already in the playlist. A song removed
     * earlier is put back instead.
     */
    void insertSongPlaylist(SongPlaylist songPlaylist);

    /**
     * Replaces rows with the same playlist and song.
     */
    void insertSongPlaylists(List<SongPlaylist> songPlaylists);

    /**
     * Songs of the playlist in the order they were added, removed ones left out.
     */
    List<SongPlaylist> getByPlaylistId(int playlistId);

    /**
     * Every row of the playlist, removed ones included.
     */
    List<SongPlaylist> getByPlaylistIdForSync(int playlistId);

    /**
     * Marks the song as removed from the playlist and as needing sync.
     */
    void deleteSongFromPlaylist(int playlistId, int songId);

    void deleteByPlaylistId(int playlistId);

    /**
     * Deletes the rows of the user's playlists; staff picks keep theirs.
     */
    void deleteAll();

    /**
     * Deletes the rows of the user's playlists, which the server's result replaces.
     */
    void cleanForSync();

    void cleanStaffPickPlaylists();
}
