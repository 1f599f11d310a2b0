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
     * An id of 0 lets the database pick one; the id the row got is returned and also written
     * back to rhythm.id, so the caller can link songs to it right away.
     */
    long insertRhythm(Rhythm rhythm);

    /**
     * Song counts of the given rhythms; a rhythm without songs has no row.
     */
    List<RhythmIdSongCount> getRhythmIdSongCountMappings(List<Integer> rhythmIds);
}
