/*
 * Runs each ArtistDao query on the shared RoomDatabase and maps the rows into Artist objects.
 * Every read method follows the same steps. It acquires a pooled RoomSQLiteQuery, binds arguments,
 * runs the query through DBUtil.query and finds columns by name. It then builds one Artist per row
 * and closes the cursor and releases the statement in finally. Writes go through one
 * EntityInsertionAdapter inside a transaction. Because columns are found by name, the column order
 * of SELECT * does not matter, but a missing column throws.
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

import com.eldenix.android.guitarchord.db.model.Artist;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of ArtistDao over tbl_artists. Authors and singers share this table.
 */
public final class ArtistDao_Impl implements ArtistDao {
    private final RoomDatabase __db;

    /**
     * OR REPLACE: the same artist arrives with many songs, and the newest name wins.
     */
    private final EntityInsertionAdapter<Artist> __insertionAdapterOfArtist;

    public ArtistDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfArtist = new EntityInsertionAdapter<Artist>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indices used below: 1 is id, 2 is name and
                // 3 is name_ascii.
                return "INSERT OR REPLACE INTO `tbl_artists` (`id`,`name`,`name_ascii`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Artist value) {
                stmt.bindLong(1, value.id);
                // A null name or name_ascii is stored as SQL NULL rather than failing the bind.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.name_ascii == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name_ascii);
                }
            }
        };
    }

    @Override
    public void insert(final List<Artist> artists) {
        __db.assertNotSuspendingTransaction();
        // The whole list shares one transaction. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the call. An empty list commits
        // nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfArtist.insert(artists);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Every artist, sorted by the accent-free name so that accented initials sort with plain ones.
     */
    @Override
    public List<Artist> getAll() {
        // Ties on name_ascii are broken by id, so the order is the same on every call.
        final String _sql = "SELECT * FROM tbl_artists ORDER BY name_ascii, id";
        // The query has no placeholders, hence 0 arguments. The pooled statement is released in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if the column is absent, instead of reading a wrong
            // index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameAscii = CursorUtil.getColumnIndexOrThrow(_cursor, "name_ascii");
            final List<Artist> _result = new ArrayList<Artist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Artist _item;
                _item = new Artist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.name_ascii = _cursor.getString(_cursorIndexOfNameAscii);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing and releasing in finally still happens if mapping a row throws, so the
            // statement goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Artists whose name_ascii contains asciiTerm or whose name contains term. LIKE ignores ASCII
     * case only, which is why the accent-free term is tried against name_ascii.
     */
    @Override
    public List<Artist> searchArtist(final String asciiTerm, final String term) {
        // || joins the wildcards around each bound term, so asciiTerm "ana" becomes '%ana%' and
        // matches a name_ascii of "Banana". A % or _ inside a term also acts as a wildcard, since
        // nothing escapes it.
        final String _sql = "SELECT * FROM tbl_artists WHERE name_ascii LIKE '%' || ? || '%' OR name LIKE '%' || ? || '%' ORDER BY name_ascii, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null term makes its concatenation NULL, so that side of the OR matches nothing. If
        // both terms are null, the result is empty.
        if (asciiTerm == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, asciiTerm);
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
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameAscii = CursorUtil.getColumnIndexOrThrow(_cursor, "name_ascii");
            final List<Artist> _result = new ArrayList<Artist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Artist _item;
                _item = new Artist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.name_ascii = _cursor.getString(_cursorIndexOfNameAscii);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Artist getById(final int id) {
        final String _sql = "SELECT * FROM tbl_artists WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameAscii = CursorUtil.getColumnIndexOrThrow(_cursor, "name_ascii");
            final Artist _result;
            // Only the first row is read. With no match the result is null, so callers must check
            // it.
            if (_cursor.moveToFirst()) {
                _result = new Artist();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.name_ascii = _cursor.getString(_cursorIndexOfNameAscii);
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
     * Rows come in table order, and ids with no row are absent. One placeholder per id, so the
     * caller keeps the list within SQLite's parameter limit.
     */
    @Override
    public List<Artist> getByIds(final List<Integer> artistIds) {
        // One ? is built per id, so three ids give "SELECT * FROM tbl_artists WHERE id IN
        // (?,?,?)". An empty list gives IN (), which SQLite accepts and which matches no rows.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tbl_artists WHERE id IN (");
        final int _inputSize = artistIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null id is bound as NULL and matches nothing. A repeated id still yields its row only
        // once, since IN only tests membership.
        for (Integer _item : artistIds) {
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
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfNameAscii = CursorUtil.getColumnIndexOrThrow(_cursor, "name_ascii");
            final List<Artist> _result = new ArrayList<Artist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Artist _item_1;
                _item_1 = new Artist();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.name = _cursor.getString(_cursorIndexOfName);
                _item_1.name_ascii = _cursor.getString(_cursorIndexOfNameAscii);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
