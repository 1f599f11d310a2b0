package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.Version;

/**
 * Database Access Object for the Version model. The table holds one row: the song data version
 * and when songs were last updated.
 */
public interface VersionDao {

    /**
     * The highest version row, or null when there is none.
     */
    Version getVersion();

    void deleteVersion();

    /**
     * Replaces a row with the same version.
     */
    void insertVersion(Version version);
}
