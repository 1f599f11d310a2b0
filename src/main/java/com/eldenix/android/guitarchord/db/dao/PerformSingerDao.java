package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.PerformSinger;

import java.util.List;

/**
 * Database Access Object for the PerformSinger model.
 */
public interface PerformSingerDao {

    /**
     * Pairs already stored are skipped.
     */
    void insert(List<PerformSinger> mappings);

    List<PerformSinger> getAll();

    List<PerformSinger> getByPerformIds(List<Integer> performIds);
}
