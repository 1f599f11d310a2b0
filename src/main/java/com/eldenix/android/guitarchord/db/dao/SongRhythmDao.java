package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.SongRhythm;

import java.util.List;

/**
 * Database Access Object for the SongRhythm model.
 */
public interface SongRhythmDao {

    /**
     * Pairs already stored are skipped.
     */
    void insert(List<SongRhythm> songRhythms);

    void insert(SongRhythm songRhythm);

    void removeBySongId(int songId);

    /**
     * Removes the rhythm links of the given songs before fresh ones are inserted.
     */
    void cleanForSync(List<Integer> songIds);
}
