package com.eldenix.android.guitarchord.db.dao;

import com.eldenix.android.guitarchord.db.model.Song;

import java.util.List;

/**
 * Database Access Object for the Song model.
 */
public interface SongDao {

    void insertSong(Song song);

    /**
     * Replaces rows with the same id.
     */
    void insert(List<Song> songs);

    void updateSongs(Song... songs);

    void removeAllFavorites();

    List<Song> getAll();

    /**
     * Rows come in table order, not in the order of songIds.
     */
    List<Song> getByIds(List<Integer> songIds);

    Song getById(int id);

    List<Song> getLatestSongs();

    List<Song> getRandomSongs();

    List<Song> getFavoritedSongs();

    int getFavoritedSongsCount();

    List<Song> getRecentViewedSongs();

    List<Song> searchSongs(String prefix, String searchString);

    List<Song> getRandomSongsByGenreId(Integer genreId);

    List<Song> getSongsByArtistId(Integer artistId);

    List<Song> getRandomSongsByRhythmId(Integer rhythmId);

    List<Integer> getFavoritedSongIds();

    List<Integer> getAddedFavoriteSongIds();

    List<Integer> getRemovedFavoriteSongIds();

    void favoriteSongs(List<Integer> songIds);
}
