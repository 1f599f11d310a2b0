/*
 * Runs the GenreDao queries on the shared RoomDatabase. Genre rows map into Genre objects, and
 * per-genre song counts come from joining the link table tbl_songs_genres to tbl_songs. Reads
 * acquire a pooled statement, bind arguments, map columns found by name and release everything in
 * finally. Inserts go through one EntityInsertionAdapter inside a transaction.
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

import com.eldenix.android.guitarchord.db.model.Genre;
import com.eldenix.android.guitarchord.db.model.GenreIdSongCount;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of GenreDao over tbl_genres, with song counts from tbl_songs_genres.
 */
public final class GenreDao_Impl implements GenreDao {
    private final RoomDatabase __db;

    /**
     * OR REPLACE: the same genre arrives with many songs, and the newest name wins.
     */
    private final EntityInsertionAdapter<Genre> __insertionAdapterOfGenre;

    public GenreDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGenre = new EntityInsertionAdapter<Genre>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind indices below: 1 is id and 2 is name. A null
                // name is bound as SQL NULL.
                return "INSERT OR REPLACE INTO `tbl_genres` (`id`,`name`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Genre value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
            }
        };
    }

    @Override
    public void insert(final List<Genre> genres) {
        __db.assertNotSuspendingTransaction();
        // The whole list commits together. If any row throws, endTransaction rolls back every row
        // of this call.
        __db.beginTransaction();
        try {
            __insertionAdapterOfGenre.insert(genres);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Genre> getAll() {
        // Sorted by the stored name, with id breaking ties so that equal names keep a fixed order.
        final String _sql = "SELECT * FROM tbl_genres ORDER BY name, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final List<Genre> _result = new ArrayList<Genre>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Genre _item;
                _item = new Genre();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Genre getById(final int id) {
        final String _sql = "SELECT * FROM tbl_genres WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final Genre _result;
            // Returns null when no genre has this id, so callers must check it.
            if (_cursor.moveToFirst()) {
                _result = new Genre();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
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
     * Counts the stored songs linked to each given genre. Links to songs that are not in
     * tbl_songs are not counted, so the count matches what the genre's song list can show.
     */
    @Override
    public List<GenreIdSongCount> getGenreIdSongCountMappings(final List<Integer> genreIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The JOIN drops links to songs that are absent from tbl_songs. COUNT(DISTINCT) counts a
        // song linked twice to one genre only once. For example, genre 3 linked to songs 10, 10
        // and 11, with 11 missing from tbl_songs, gives song_count 1.
        _stringBuilder.append("SELECT sg.genre_id AS genre_id, COUNT(DISTINCT sg.song_id) AS song_count FROM tbl_songs_genres sg JOIN tbl_songs s ON s.id = sg.song_id WHERE sg.genre_id IN (");
        final int _inputSize = genreIds.size();
        // One ? is built per genre id, so two ids give IN (?,?). An empty list gives IN (), which
        // matches nothing, so the result is empty.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY sg.genre_id");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : genreIds) {
            // A null id is bound as NULL and matches no link.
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
            final int _cursorIndexOfGenreId = CursorUtil.getColumnIndexOrThrow(_cursor, "genre_id");
            final int _cursorIndexOfSongCount = CursorUtil.getColumnIndexOrThrow(_cursor, "song_count");
            // A genre with no stored songs produces no row, so a caller looking a genre up here
            // must treat a missing entry as 0.
            final List<GenreIdSongCount> _result = new ArrayList<GenreIdSongCount>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GenreIdSongCount _item_1;
                _item_1 = new GenreIdSongCount();
                _item_1.genre_id = _cursor.getInt(_cursorIndexOfGenreId);
                _item_1.song_count = _cursor.getInt(_cursorIndexOfSongCount);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor and statement are released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
