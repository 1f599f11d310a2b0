package com.eldenix.android.guitarchord.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldenix.android.guitarchord.db.model.SongRhythm;

import java.util.List;

/**
 * Room implementation of SongRhythmDao over tbl_songs_rhythms. The unique index on
 * (song_id, rhythm_id) keeps each pair once.
 */
public final class SongRhythmDao_Impl implements SongRhythmDao {
    private final RoomDatabase __db;

    /**
     * An id of 0 is written as NULL, so the table's AUTOINCREMENT supplies the key. OR IGNORE
     * skips a pair that is already stored without throwing.
     */
    private final EntityInsertionAdapter<SongRhythm> __insertionAdapterOfSongRhythm;

    private final SharedSQLiteStatement __preparedStmtOfRemoveBySongId;

    public SongRhythmDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSongRhythm = new EntityInsertionAdapter<SongRhythm>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `tbl_songs_rhythms` (`id`,`song_id`,`rhythm_id`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongRhythm value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.song_id);
                stmt.bindLong(3, value.rhythm_id);
            }
        };
        this.__preparedStmtOfRemoveBySongId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tbl_songs_rhythms WHERE song_id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final List<SongRhythm> songRhythms) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSongRhythm.insert(songRhythms);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final SongRhythm songRhythm) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSongRhythm.insert(songRhythm);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every rhythm link of the song, so the next insert leaves it with exactly one.
     */
    @Override
    public void removeBySongId(final int songId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveBySongId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, songId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveBySongId.release(_stmt);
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
        _stringBuilder.append("DELETE FROM tbl_songs_rhythms WHERE song_id IN (");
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
