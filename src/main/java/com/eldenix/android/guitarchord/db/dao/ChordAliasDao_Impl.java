/*
 * Runs the single prefix search on tbl_chords_aliases and maps each row's alias and name into a
 * ChordAlias. The cursor is closed and the pooled statement released when done.
 */
package com.eldenix.android.guitarchord.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.eldenix.android.guitarchord.db.model.ChordAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of ChordAliasDao over tbl_chords_aliases.
 */
public final class ChordAliasDao_Impl implements ChordAliasDao {
    private final RoomDatabase __db;

    public ChordAliasDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Prefix match on alias or name. LIKE ignores ASCII case, so "am" finds "Am" and "AM7". An
     * empty term matches every row. Rows are sorted by alias, so "Am" comes before "Am7".
     */
    @Override
    public List<ChordAlias> search(final String term) {
        // The same term fills both placeholders, so a null term makes both conditions NULL and
        // returns no rows. A % or _ in the term acts as a wildcard, since it is not escaped.
        final String _sql = "SELECT * FROM tbl_chords_aliases WHERE alias LIKE ? || '%' OR name LIKE ? || '%' ORDER BY alias, name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so a missing alias or name column throws instead of
            // reading a wrong index.
            final int _cursorIndexOfAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "alias");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final List<ChordAlias> _result = new ArrayList<ChordAlias>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChordAlias _item;
                _item = new ChordAlias();
                _item.alias = _cursor.getString(_cursorIndexOfAlias);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The statement is released in finally, even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
