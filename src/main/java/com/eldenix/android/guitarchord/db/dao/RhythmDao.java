package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.Rhythm;
import com.eldenix.android.guitarchord.db.model.RhythmIdSongCount;

import java.util.List;

/**
 * Database Access Object for the Rhythm model.
 */
public interface RhythmDao {

    List<Rhythm> getAll();

    Rhythm getById(int id);

    Rhythm getByCode(String code);

    /**
     * The rhythm linked to the song, or null when it has none.
     */
    Rhythm getBySongId(int songId);

    /**
     * An id of 0 lets the database pick one; returns the id the row got.
     */
    long insertRhythm(Rhythm rhythm);

    /**
     * Song counts of the given rhythms; a rhythm without songs has no row.
     */
    List<RhythmIdSongCount> getRhythmIdSongCountMappings(List<Integer> rhythmIds);
}
