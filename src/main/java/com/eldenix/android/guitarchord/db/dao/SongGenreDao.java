package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.SongGenre;

import java.util.List;

/**
 * Database Access Object for the SongGenre model.
 */
public interface SongGenreDao {

    /**
     * Pairs already stored are skipped.
     */
    void insert(List<SongGenre> songGenres);

    /**
     * Removes the genre links of the given songs before fresh ones are inserted.
     */
    void cleanForSync(List<Integer> songIds);
}
