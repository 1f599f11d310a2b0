/*
 * Loads songs and their details through several DAOs on the shared DB.db instance.
 * getSongsWithDetails runs three batched stages, performs by song id, singer links by perform id,
 * and artists by singer id. Each stage is fed the distinct ids found by the one before, and the
 * results are then built from in-memory maps in input order. getSongsByIdsSorted batch-loads songs
 * and restores the caller's id order, and both methods split their ids with chunks.
 */
package com.eldenix.android.guitarchord.db.helpers;

import com.eldenix.android.guitarchord.db.DB;
import com.eldenix.android.guitarchord.db.model.Artist;
import com.eldenix.android.guitarchord.db.model.PerformSinger;
import com.eldenix.android.guitarchord.db.model.Song;
import com.eldenix.android.guitarchord.db.model.SongPerform;
import com.eldenix.android.guitarchord.db.model.SongPerformWithDetails;
import com.eldenix.android.guitarchord.db.model.SongWithDetails;
import com.eldenix.android.guitarchord.utils.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Reads that combine several DAOs. Id lists go into IN queries in chunks of
 * Helpers.SQLITE_PARAMETER_LIMIT, so any number of ids works. Call off the main thread.
 */
public class QueryHelpers {

    /**
     * One SongWithDetails per given song, in the given order: the song's performs in id order,
     * each with its singers. A singer with no artist row is left out.
     */
    public static List<SongWithDetails> getSongsWithDetails(List<Song> songs) {
        List<SongWithDetails> result = new ArrayList<>();
        // With no songs, return an empty list without running any query.
        if (songs.isEmpty()) {
            return result;
        }

        // A set keeps each id once in first-seen order, so a song listed twice is queried once.
        LinkedHashSet<Integer> songIds = new LinkedHashSet<>();
        for (Song song : songs) {
            songIds.add(song.id);
        }

        // song id -> its performs
        Map<Integer, List<SongPerform>> performsBySong = new HashMap<>();
        LinkedHashSet<Integer> performIds = new LinkedHashSet<>();
        // One query per chunk: with limit L, 2L+1 distinct song ids make three getBySongIds calls.
        for (List<Integer> chunk : chunks(songIds)) {
            for (SongPerform perform : DB.db.songPerformDao().getBySongIds(chunk)) {
                List<SongPerform> performs = performsBySong.get(perform.song_id);
                if (performs == null) {
                    performs = new ArrayList<>();
                    performsBySong.put(perform.song_id, performs);
                }
                performs.add(perform);
                // These perform ids drive the next stage's query, each one queried once.
                performIds.add(perform.id);
            }
        }

        // perform id -> singer ids
        Map<Integer, List<Integer>> singerIdsByPerform = new HashMap<>();
        LinkedHashSet<Integer> singerIds = new LinkedHashSet<>();
        for (List<Integer> chunk : chunks(performIds)) {
            for (PerformSinger performSinger : DB.db.performSingerDao().getByPerformIds(chunk)) {
                List<Integer> ids = singerIdsByPerform.get(performSinger.perform_id);
                if (ids == null) {
                    ids = new ArrayList<>();
                    singerIdsByPerform.put(performSinger.perform_id, ids);
                }
                ids.add(performSinger.singer_id);
                // A singer shared by several performs is collected once, so its artist is loaded
                // once.
                singerIds.add(performSinger.singer_id);
            }
        }

        Map<Integer, Artist> artists = new HashMap<>();
        for (List<Integer> chunk : chunks(singerIds)) {
            for (Artist artist : DB.db.artistDao().getByIds(chunk)) {
                // Each Artist object is shared by every perform that lists that singer, so a
                // change to one shows in all.
                artists.put(artist.id, artist);
            }
        }

        // Walking songs rather than songIds keeps the caller's order and duplicates: a song listed
        // twice gets two entries that share the same SongPerform and Artist objects.
        for (Song song : songs) {
            SongWithDetails withDetails = new SongWithDetails();
            withDetails.song = song;
            // An empty list, never null, for a song with no performs; the same holds below for a
            // perform with no singers.
            withDetails.songPerformList = new ArrayList<>();
            List<SongPerform> performs = performsBySong.get(song.id);
            if (performs != null) {
                for (SongPerform perform : performs) {
                    SongPerformWithDetails performWithDetails = new SongPerformWithDetails();
                    performWithDetails.songPerform = perform;
                    performWithDetails.singers = new ArrayList<>();
                    List<Integer> ids = singerIdsByPerform.get(perform.id);
                    if (ids != null) {
                        for (Integer singerId : ids) {
                            Artist singer = artists.get(singerId);
                            if (singer != null) {
                                performWithDetails.singers.add(singer);
                            }
                        }
                    }
                    withDetails.songPerformList.add(performWithDetails);
                }
            }
            result.add(withDetails);
        }
        return result;
    }

    /**
     * The songs with the given ids, in the order of the ids. Ids with no song are skipped, and an
     * id given twice gives its song twice.
     */
    public static List<Song> getSongsByIdsSorted(List<Integer> songIds) {
        Map<Integer, Song> songsById = new HashMap<>();
        // Duplicates are dropped before querying; the map below still answers each repeat.
        for (List<Integer> chunk : chunks(new LinkedHashSet<>(songIds))) {
            for (Song song : DB.db.songDao().getByIds(chunk)) {
                songsById.put(song.id, song);
            }
        }

        List<Song> result = new ArrayList<>();
        // E.g. ids [5, 3, 5, 9] with no song 9 give songs 5, 3, 5; a null id finds nothing in the
        // map and is skipped.
        for (Integer id : songIds) {
            Song song = songsById.get(id);
            if (song != null) {
                result.add(song);
            }
        }
        return result;
    }

    /**
     * Splits ids into lists of at most Helpers.SQLITE_PARAMETER_LIMIT; no ids give no lists.
     */
    private static List<List<Integer>> chunks(Iterable<Integer> ids) {
        List<List<Integer>> chunks = new ArrayList<>();
        List<Integer> chunk = new ArrayList<>();
        for (Integer id : ids) {
            // Null ids are left out, since a null in an IN list would match no row.
            if (id == null) {
                continue;
            }
            chunk.add(id);
            // Checking the size right after each add closes a chunk at exactly the limit; with
            // limit L, L+1 ids give lists of L and 1.
            if (chunk.size() == Helpers.SQLITE_PARAMETER_LIMIT) {
                chunks.add(chunk);
                chunk = new ArrayList<>();
            }
        }
        // Flush the last partial chunk; an empty input leaves nothing to flush.
        if (!chunk.isEmpty()) {
            chunks.add(chunk);
        }
        return chunks;
    }
}
