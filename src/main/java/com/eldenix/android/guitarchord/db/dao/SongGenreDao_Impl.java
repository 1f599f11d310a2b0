package com.eldenix.android.guitarchord.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldenix.android.guitarchord.db.model.SongGenre;

import java.util.List;

/**
 * Room implementation of SongGenreDao over tbl_songs_genres. The unique index on
 * (song_id, genre_id) keeps each pair once.
 */
public final class SongGenreDao_Impl implements SongGenreDao {
    private final RoomDatabase __db;

    /**
     * An id of 0 is written as NULL, so the table's AUTOINCREMENT supplies the key. OR IGNORE
     * skips a pair that is already stored without throwing.
     */
    private final EntityInsertionAdapter<SongGenre> __insertionAdapterOfSongGenre;

    public SongGenreDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSongGenre = new EntityInsertionAdapter<SongGenre>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tbl_songs_genres` (`id`,`song_id`,`genre_id`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongGenre value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.song_id);
                stmt.bindLong(3, value.genre_id);
            }
        };
    }

    @Override
    public void insert(final List<SongGenre> songGenres) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSongGenre.insert(songGenres);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every link of the given songs. An empty list produces "IN ()", which matches no
     * rows; one placeholder per id, so the caller keeps the list within SQLite's parameter limit.
     */
    @Override
    public void cleanForSync(final List<Integer> songIds) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM tbl_songs_genres WHERE song_id IN (");
        final int _inputSize = songIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : songIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
