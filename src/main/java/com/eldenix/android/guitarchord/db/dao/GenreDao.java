package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.Genre;
import com.eldenix.android.guitarchord.db.model.GenreIdSongCount;

import java.util.List;

/**
 * Database Access Object for the Genre model.
 */
public interface GenreDao {

    List<Genre> getAll();

    Genre getById(int id);

    /**
     * Replaces rows with the same id.
     */
    void insert(List<Genre> genres);

    /**
     * Song counts of the given genres; a genre without songs has no row.
     */
    List<GenreIdSongCount> getGenreIdSongCountMappings(List<Integer> genreIds);
}
