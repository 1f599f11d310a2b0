/*
 * Reads at most one row of tbl_chords into a Chord. It uses the same acquire, query, map and
 * release steps as the other DAO implementations.
 */
package com.eldenix.android.guitarchord.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.eldenix.android.guitarchord.db.model.Chord;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of ChordDao over tbl_chords.
 */
public final class ChordDao_Impl implements ChordDao {
    private final RoomDatabase __db;

    public ChordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Reads a single row, which is enough to tell an empty table from a filled one.
     */
    @Override
    public List<Chord> getOne() {
        // LIMIT 1 without ORDER BY leaves the choice of row to SQLite. Only whether a row exists
        // can be relied on.
        final String _sql = "SELECT * FROM tbl_chords LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfTone = CursorUtil.getColumnIndexOrThrow(_cursor, "tone");
            final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
            // The list holds zero or one Chord, since the query returns at most one row.
            final List<Chord> _result = new ArrayList<Chord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chord _item;
                _item = new Chord();
                // All four fields are read as strings, so a NULL column becomes a null field.
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.note = _cursor.getString(_cursorIndexOfNote);
                _item.tone = _cursor.getString(_cursorIndexOfTone);
                _item.details = _cursor.getString(_cursorIndexOfDetails);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
