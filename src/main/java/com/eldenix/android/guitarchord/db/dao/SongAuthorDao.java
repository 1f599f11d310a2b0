package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.SongAuthor;

import java.util.List;

/**
 * Database Access Object for the SongAuthor model.
 */
public interface SongAuthorDao {

    /**
     * Pairs already stored are skipped.
     */
    void insert(List<SongAuthor> songAuthors);

    /**
     * Removes the author links of the given songs before fresh ones are inserted.
     */
    void cleanForSync(List<Integer> songIds);
}
