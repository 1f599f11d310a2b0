package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.Artist;

import java.util.List;

/**
 * Database Access Object for the Artist model.
 */
public interface ArtistDao {

    List<Artist> getAll();

    /**
     * asciiTerm is matched against name_ascii and term against name, anywhere in the text.
     */
    List<Artist> searchArtist(String asciiTerm, String term);

    Artist getById(int id);

    List<Artist> getByIds(List<Integer> artistIds);

    /**
     * Replaces rows with the same id.
     */
    void insert(List<Artist> artists);
}
