/*
 * Reads rhythms from tbl_rhythms by id, by code or through the song link table, inserts new ones,
 * and counts linked songs per rhythm. Each read builds a RoomSQLiteQuery and copies the three
 * columns of one row, or of every row, into new Rhythm objects. It then closes the cursor and
 * releases the query in finally. The single write runs in its own transaction and returns the row
 * id SQLite gives the new row. The single-row lookups return null rather than throw when nothing
 * matches.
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

import com.eldenix.android.guitarchord.db.model.Rhythm;
import com.eldenix.android.guitarchord.db.model.RhythmIdSongCount;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of RhythmDao over tbl_rhythms, with song links from tbl_songs_rhythms.
 */
public final class RhythmDao_Impl implements RhythmDao {
    /**
     * Shared by all methods; only insertRhythm opens a transaction on it.
     */
    private final RoomDatabase __db;

    /**
     * An id of 0 is written as NULL, so SQLite assigns the next rowid. OR ABORT makes an id
     * conflict throw.
     */
    private final EntityInsertionAdapter<Rhythm> __insertionAdapterOfRhythm;

    public RhythmDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRhythm = new EntityInsertionAdapter<Rhythm>(__db) {
            @Override
            public String createQuery() {
                // Placeholders follow the column list, with parameter 1 for id, 2 for name and 3
                // for code, and bind must keep that order.
                return "INSERT OR ABORT INTO `tbl_rhythms` (`id`,`name`,`code`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Rhythm value) {
                stmt.bindLong(1, value.id);
                // A null name or code is stored as NULL.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.code == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.code);
                }
            }
        };
    }

    @Override
    public long insertRhythm(final Rhythm rhythm) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId gives the rowid of the new row: the given id when it was nonzero,
            // or the one SQLite assigned for 0. If the insert throws, setTransactionSuccessful is
            // skipped and nothing is stored.
            long _result = __insertionAdapterOfRhythm.insertAndReturnId(rhythm);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Rhythm> getAll() {
        // Sorted by name with id breaking ties; a NULL name sorts first.
        final String _sql = "SELECT * FROM tbl_rhythms ORDER BY name, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final List<Rhythm> _result = new ArrayList<Rhythm>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Rhythm _item;
                _item = new Rhythm();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _result.add(_item);
            }
            // An empty table gives an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Rhythm getById(final int id) {
        // Matches the id exactly; with no such row, the result below is null.
        final String _sql = "SELECT * FROM tbl_rhythms WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final Rhythm _result;
            if (_cursor.moveToFirst()) {
                _result = new Rhythm();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.code = _cursor.getString(_cursorIndexOfCode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * code has no unique index; if two rows share it, the lowest id is returned.
     */
    @Override
    public Rhythm getByCode(final String code) {
        final String _sql = "SELECT * FROM tbl_rhythms WHERE code = ? ORDER BY id LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null code binds NULL, and code = NULL is never true in SQL, so getByCode(null) returns
        // null even when rows have a NULL code.
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final Rhythm _result;
            if (_cursor.moveToFirst()) {
                _result = new Rhythm();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.code = _cursor.getString(_cursorIndexOfCode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * A song normally has one rhythm link; should it have several, the newest link wins.
     */
    @Override
    public Rhythm getBySongId(final int songId) {
        // The inner join skips links to rhythms no longer in tbl_rhythms, so the highest sr.id
        // among links that still resolve is returned. A song with no such link gives null.
        final String _sql = "SELECT r.* FROM tbl_rhythms r JOIN tbl_songs_rhythms sr ON sr.rhythm_id = r.id WHERE sr.song_id = ? ORDER BY sr.id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, songId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final Rhythm _result;
            if (_cursor.moveToFirst()) {
                _result = new Rhythm();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.code = _cursor.getString(_cursorIndexOfCode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the stored songs linked to each given rhythm; links to songs missing from tbl_songs
     * are not counted.
     */
    @Override
    public List<RhythmIdSongCount> getRhythmIdSongCountMappings(final List<Integer> rhythmIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Every link counts whatever its other columns hold; DISTINCT counts a song linked twice
        // to one rhythm only once. Links (3, 10), (3, 10) and (3, 11), with both songs in
        // tbl_songs, give rhythm_id 3 with song_count 2.
        _stringBuilder.append("SELECT sr.rhythm_id AS rhythm_id, COUNT(DISTINCT sr.song_id) AS song_count FROM tbl_songs_rhythms sr JOIN tbl_songs s ON s.id = sr.song_id WHERE sr.rhythm_id IN (");
        final int _inputSize = rhythmIds.size();
        // One placeholder per id, bound in list order by the loop below.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY sr.rhythm_id");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : rhythmIds) {
            // A null entry binds NULL, which IN never matches.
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
            final int _cursorIndexOfRhythmId = CursorUtil.getColumnIndexOrThrow(_cursor, "rhythm_id");
            final int _cursorIndexOfSongCount = CursorUtil.getColumnIndexOrThrow(_cursor, "song_count");
            // Result order follows the grouping, not rhythmIds, so match entries by rhythm_id.
            final List<RhythmIdSongCount> _result = new ArrayList<RhythmIdSongCount>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RhythmIdSongCount _item_1;
                _item_1 = new RhythmIdSongCount();
                _item_1.rhythm_id = _cursor.getInt(_cursorIndexOfRhythmId);
                _item_1.song_count = _cursor.getInt(_cursorIndexOfSongCount);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
