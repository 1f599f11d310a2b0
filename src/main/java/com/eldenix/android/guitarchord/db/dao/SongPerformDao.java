package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.SongPerform;

import java.util.List;

/**
 * Database Access Object for the SongPerform model.
 */
public interface SongPerformDao {

    /**
     * Replaces rows with the same id.
     */
    void insert(List<SongPerform> songPerforms);

    /**
     * Removes the performs of the given songs, and their singer links, before fresh ones are
     * inserted.
     */
    void cleanForSync(List<Integer> songIds);

    List<SongPerform> getBySongIds(List<Integer> songIds);
}
