/*
 * Declares the database operations on Playlist records: inserting, updating, upserting and
 * deleting them, reading all of them, one by id or chosen subsets, clearing the staff-pick and
 * sync sets, and reading song counts for a list of playlist ids.
 */
package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.PlaylistIdSongCount;

import java.util.List;

/**
 * Database Access Object for the Playlist model.
 */
public interface PlaylistDao {

    void insertPlaylists(Playlist... playlists);

    Playlist getById(int id);

    List<Playlist> getAll();

    List<Playlist> getAllForSync();

    List<Playlist> getStaffPickPlaylists();

    void cleanStaffPickPlaylists();

    void cleanPlaylistForSync();

    List<Playlist> getUserPlaylists();

    int getUserPlaylistsCount();

    void updatePlaylists(Playlist... playlists);

    void delete(int id);

    void deleteAll();

    void upsert(List<Playlist> playlists);

    List<PlaylistIdSongCount> getPlaylistIdSongCountMappings(List<Integer> playlistIds);


}
