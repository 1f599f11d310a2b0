package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.ChordAlias;

import java.util.List;

/**
 * Database Access Object for the ChordAlias model.
 */
public interface ChordAliasDao {

    /**
     * Aliases or chord names starting with term; an empty term lists every alias.
     */
    List<ChordAlias> search(String term);
}
