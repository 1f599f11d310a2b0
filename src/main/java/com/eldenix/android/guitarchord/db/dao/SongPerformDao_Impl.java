/*
 * Stores, clears and reads the performs of songs in tbl_songs_performs through the Room database
 * handle shared by all three methods. insert writes a batch through the prepared insertion
 * adapter, cleanForSync removes the performs of a set of songs along with their rows in
 * tbl_performs_singers, and getBySongIds maps the rows of the given songs back into SongPerform
 * objects. Each method asserts it is not inside a suspending transaction, and the two writers do
 * their work inside a transaction. The SQL of the list methods is built with one placeholder per
 * song id.
 */
package com.eldenix.android.guitarchord.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldenix.android.guitarchord.db.model.SongPerform;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of SongPerformDao over tbl_songs_performs. Singer links of a perform live
 * in tbl_performs_singers and are removed together with it by cleanForSync.
 */
public final class SongPerformDao_Impl implements SongPerformDao {
    private final RoomDatabase __db;

    /**
     * Perform ids come from the server. OR REPLACE overwrites a stored perform with the same id;
     * an id of 0 is written as NULL and gets a new key.
     */
    private final EntityInsertionAdapter<SongPerform> __insertionAdapterOfSongPerform;

    /**
     * The adapter is built once per DAO and reused by every insert call.
     */
    public SongPerformDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSongPerform = new EntityInsertionAdapter<SongPerform>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tbl_songs_performs` (`id`,`song_id`,`key`,`link`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongPerform value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.song_id);
                // key and link may be null; a null is bound as SQL NULL instead of being passed to
                // bindString.
                if (value.key == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.key);
                }
                if (value.link == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.link);
                }
            }
        };
    }

    @Override
    public void insert(final List<SongPerform> songPerforms) {
        __db.assertNotSuspendingTransaction();
        // The whole batch shares one transaction: if any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the rows already written.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSongPerform.insert(songPerforms);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the singer links of the songs' performs, then the performs, in one transaction.
     * The songs' ids are bound once per statement, so the caller keeps the list within SQLite's
     * parameter limit.
     */
    @Override
    public void cleanForSync(final List<Integer> songIds) {
        __db.assertNotSuspendingTransaction();
        final int _inputSize = songIds.size();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The singer links are found through a subquery on tbl_songs_performs, so this statement
        // must run while those performs still exist; run second, it would match nothing and leave
        // their links behind.
        _stringBuilder.append("DELETE FROM tbl_performs_singers WHERE perform_id IN (SELECT id FROM tbl_songs_performs WHERE song_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append("))");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        StringBuilder _stringBuilder_1 = StringUtil.newStringBuilder();
        _stringBuilder_1.append("DELETE FROM tbl_songs_performs WHERE song_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder_1, _inputSize);
        _stringBuilder_1.append(")");
        final SupportSQLiteStatement _stmt_1 = __db.compileStatement(_stringBuilder_1.toString());
        // Both statements have exactly _inputSize placeholders, so one loop binds each id at the
        // same index in both; for ids [7, 9], each gets 7 at index 1 and 9 at index 2.
        int _argIndex = 1;
        for (Integer _item : songIds) {
            // A null id is bound as NULL, and song_id IN (NULL) matches no row, so that entry
            // deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
                _stmt_1.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
                _stmt_1.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            _stmt_1.executeUpdateDelete();
            // Both deletes commit together; if either throws, neither is kept.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Performs of the given songs, grouped by song and in id order within a song.
     */
    @Override
    public List<SongPerform> getBySongIds(final List<Integer> songIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tbl_songs_performs WHERE song_id IN (");
        final int _inputSize = songIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY song_id, id");
        final String _sql = _stringBuilder.toString();
        // The song ids are the only parameters, so the bind count equals the list size; an empty
        // list gives "IN ()" with no arguments and an empty result.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : songIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
            // The cursor's row count presizes the list.
            final List<SongPerform> _result = new ArrayList<SongPerform>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SongPerform _item_1;
                _item_1 = new SongPerform();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.song_id = _cursor.getInt(_cursorIndexOfSongId);
                // getString returns null for a NULL column, so a key or link bound as NULL comes
                // back as null.
                _item_1.key = _cursor.getString(_cursorIndexOfKey);
                _item_1.link = _cursor.getString(_cursorIndexOfLink);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The finally block closes the cursor and releases the pooled query even when a column
            // lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
