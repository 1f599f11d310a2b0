package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.Chord;

import java.util.List;

/**
 * Database Access Object for the Chord model.
 */
public interface ChordDao {

    /**
     * At most one chord; an empty list means the chord table is empty.
     */
    List<Chord> getOne();
}
