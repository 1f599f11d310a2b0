/*
 * Stores and loads Song rows in the tbl_songs table through Room, and every method runs
 * synchronously on the calling thread. The constructor prepares four reusable write statements: an
 * insert that aborts on an id clash, an insert that replaces an existing row, an update keyed by
 * id, and one argument-free statement that clears every favorite. Each write runs inside a
 * database transaction that commits only if its statement finishes without throwing. Each read
 * binds its arguments into a pooled query, copies every cursor row field by field into a new Song,
 * and closes the cursor and returns the query to its pool in a finally block. Favorite state is
 * kept in favorited_at and favorite_sync, which the id-list queries near the end read back.
 */
package com.eldenix.android.guitarchord.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldenix.android.guitarchord.db.Converters;
import com.eldenix.android.guitarchord.db.model.Song;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps no mutable state of its own. Its five final fields are set once in the constructor, and
 * all per-call data lives in local statements and cursors. Concurrent calls therefore share only
 * the database and the four prepared statement objects.
 */
public final class SongDao_Impl implements SongDao {
    /**
     * The database that every statement is compiled against and every transaction is opened on.
     * Each method reaches SQLite only through this object.
     */
    private final RoomDatabase __db;

    /**
     * Insert statement using INSERT OR ABORT, used only by insertSong. A Song whose id already
     * exists makes the insert throw instead of overwriting the stored row.
     */
    private final EntityInsertionAdapter<Song> __insertionAdapterOfSong;

    /**
     * Second insert over the same thirteen columns, but with INSERT OR REPLACE, used only by
     * insert(List). An existing row with the same id is deleted and written again from the
     * incoming Song. Every column, favorites and view times included, then takes that object's
     * values.
     */
    private final EntityInsertionAdapter<Song> __insertionAdapterOfSong_1;

    /**
     * Update statement used by updateSongs. It rewrites all thirteen columns of the row whose id
     * equals the Song's id.
     */
    private final EntityDeletionOrUpdateAdapter<Song> __updateAdapterOfSong;

    /**
     * Reusable statement behind removeAllFavorites. It takes no arguments, so one compiled copy
     * can serve each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveAllFavorites;

    /**
     * Only creates the statement objects around __db and runs no SQL here. The Room base classes
     * compile the text from each createQuery when a statement is first acquired for use.
     */
    public SongDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous EntityInsertionAdapter. createQuery supplies the SQL and bind fills in one
        // Song's values; the base class runs the statement once for each Song handed to insert.
        this.__insertionAdapterOfSong = new EntityInsertionAdapter<Song>(__db) {
            @Override
            public String createQuery() {
                // The thirteen column names here and the bind positions below must stay in the
                // same order: position 1 is id, 2 is _title, and so on up to 13 for user_speed.
                // Adding a Song column means extending this list, the VALUES placeholders and the
                // bind method together.
                return "INSERT OR ABORT INTO `tbl_songs` (`id`,`_title`,`_lyric`,`_searchable`,`_karaoke`,`favorited_at`,`updated_at`,`last_viewed_at`,`favorite_sync`,`rating_star`,`rating_total`,`user_transpose`,`user_speed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once for each Song before the reused statement executes. All thirteen
            // positions are bound on every call, so no value from the previous Song stays behind
            // in the statement.
            @Override
            public void bind(SupportSQLiteStatement stmt, Song value) {
                // id is bound directly with no null check, unlike every other column. The string
                // and Integer fields below each bind NULL when their Java value is null.
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.lyric == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lyric);
                }
                if (value.searchable == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.searchable);
                }
                if (value.karaoke == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.karaoke);
                }
                // Dates are stored as the Long returned by Converters.dateToTimestamp. Whenever
                // that result is null it is written as SQL NULL, and the IS NULL and IS NOT NULL
                // filters in the queries below depend on that.
                final Long _tmp = Converters.dateToTimestamp(value.favorited_at);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Long _tmp_1 = Converters.dateToTimestamp(value.updated_at);
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                final Long _tmp_2 = Converters.dateToTimestamp(value.last_viewed_at);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
                // The Integer fields from favorite_sync to user_speed are written with bindLong,
                // which widens each int value. The reads map them back with getInt.
                if (value.favorite_sync == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.favorite_sync);
                }
                if (value.rating_star == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.rating_star);
                }
                if (value.rating_total == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.rating_total);
                }
                if (value.user_transpose == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.user_transpose);
                }
                if (value.user_speed == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.user_speed);
                }
            }
        };
        // Second insertion adapter. Its structure matches the first; only the conflict clause in
        // its SQL differs.
        this.__insertionAdapterOfSong_1 = new EntityInsertionAdapter<Song>(__db) {
            @Override
            public String createQuery() {
                // With REPLACE, SQLite removes a clashing row before inserting. For an id that is
                // already stored, a null favorited_at in the incoming Song therefore clears a
                // favorite saved locally, and a null last_viewed_at drops the song from the recent
                // list.
                return "INSERT OR REPLACE INTO `tbl_songs` (`id`,`_title`,`_lyric`,`_searchable`,`_karaoke`,`favorited_at`,`updated_at`,`last_viewed_at`,`favorite_sync`,`rating_star`,`rating_total`,`user_transpose`,`user_speed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Song value) {
                // The bind order mirrors __insertionAdapterOfSong exactly. A change to either
                // column list needs the matching change in both bind methods.
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.lyric == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lyric);
                }
                if (value.searchable == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.searchable);
                }
                if (value.karaoke == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.karaoke);
                }
                // Positions 6 to 8 receive the same Date-to-Long conversion as in the first
                // adapter, with NULL written for any null result.
                final Long _tmp = Converters.dateToTimestamp(value.favorited_at);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Long _tmp_1 = Converters.dateToTimestamp(value.updated_at);
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                final Long _tmp_2 = Converters.dateToTimestamp(value.last_viewed_at);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
                if (value.favorite_sync == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.favorite_sync);
                }
                if (value.rating_star == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.rating_star);
                }
                if (value.rating_total == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.rating_total);
                }
                if (value.user_transpose == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.user_transpose);
                }
                if (value.user_speed == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.user_speed);
                }
            }
        };
        // Update adapter. handleMultiple on its base class runs the statement once for each Song
        // passed in.
        this.__updateAdapterOfSong = new EntityDeletionOrUpdateAdapter<Song>(__db) {
            @Override
            public String createQuery() {
                // The SET list includes id as well, so the key column is written again with the
                // value taken from the Song. The WHERE clause uses a fourteenth placeholder. OR
                // ABORT makes any constraint violation throw and undo this statement.
                return "UPDATE OR ABORT `tbl_songs` SET `id` = ?,`_title` = ?,`_lyric` = ?,`_searchable` = ?,`_karaoke` = ?,`favorited_at` = ?,`updated_at` = ?,`last_viewed_at` = ?,`favorite_sync` = ?,`rating_star` = ?,`rating_total` = ?,`user_transpose` = ?,`user_speed` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Song value) {
                // Positions 1 to 13 follow the SET list, in the same order the two inserts use.
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.lyric == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lyric);
                }
                if (value.searchable == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.searchable);
                }
                if (value.karaoke == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.karaoke);
                }
                final Long _tmp = Converters.dateToTimestamp(value.favorited_at);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Long _tmp_1 = Converters.dateToTimestamp(value.updated_at);
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                final Long _tmp_2 = Converters.dateToTimestamp(value.last_viewed_at);
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
                if (value.favorite_sync == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.favorite_sync);
                }
                if (value.rating_star == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.rating_star);
                }
                if (value.rating_total == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, value.rating_total);
                }
                if (value.user_transpose == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.user_transpose);
                }
                if (value.user_speed == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.user_speed);
                }
                // Position 14 feeds WHERE id = ?. Because it carries the same value as position 1,
                // the update can only change a row whose id already matches. A Song whose id is
                // absent from the table updates nothing and raises no error.
                stmt.bindLong(14, value.id);
            }
        };
        // Shared statement with no bind step, because the SQL below has no placeholders.
        this.__preparedStmtOfRemoveAllFavorites = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Clears favorited_at on every row, since there is no WHERE clause. favorite_sync
                // is left unchanged, so rows with favorite_sync = 1 move from the list returned by
                // getAddedFavoriteSongIds to the one returned by getRemovedFavoriteSongIds.
                final String _query = "UPDATE tbl_songs SET favorited_at = NULL";
                return _query;
            }
        };
    }

    /**
     * Inserts one song in its own transaction. If the id already exists the adapter throws,
     * setTransactionSuccessful is skipped, and endTransaction rolls back before the exception
     * reaches the caller.
     */
    @Override
    public void insertSong(final Song song) {
        // Room's guard against calling this blocking method from inside a coroutine-suspending
        // transaction. It fails before any SQL runs.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSong.insert(song);
            // Success is marked only after the insert returns normally. endTransaction in the
            // finally block then commits if it was marked, or rolls back otherwise.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes the whole list in one transaction, so either every song is stored or, if one insert
     * throws, none are. Songs are inserted in list order. When two elements share an id, the later
     * one replaces the earlier, so the last occurrence wins. An empty list commits an empty
     * transaction.
     */
    @Override
    public void insert(final List<Song> songs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The _1 adapter is the REPLACE variant, so existing ids are overwritten rather than
            // rejected.
            __insertionAdapterOfSong_1.insert(songs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates each given Song by id inside one transaction. handleMultiple runs the update once
     * per array element, and its count of changed rows is discarded, so the caller cannot tell
     * whether any row matched. Called with no arguments, it just commits an empty transaction.
     */
    @Override
    public void updateSongs(final Song... songs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfSong.handleMultiple(songs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Acquires the shared statement before opening the transaction and releases it only after
     * endTransaction, so the statement stays reserved for the whole write. The release in finally
     * also runs when the update throws.
     */
    @Override
    public void removeAllFavorites() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllFavorites.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows changed; that count is not used here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRemoveAllFavorites.release(_stmt);
        }
    }

    /**
     * Reads every row. There is no ORDER BY, so the list follows whatever order SQLite's scan
     * yields, and there is no LIMIT, so the whole table is loaded into memory at once.
     */
    @Override
    public List<Song> getAll() {
        final String _sql = "SELECT * FROM tbl_songs";
        // Pooled query with zero bind arguments. It must go back to the pool through release in
        // the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false turns off copying the result into memory, and null passes no cancellation signal.
        // The returned cursor stays open until the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws if a column is missing from the result, so a renamed column fails here
            // instead of silently filling the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            // Presizes the list with the row count. With no rows the loop never runs, and an empty
            // list is returned rather than null.
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                // id is read with getInt into the id field. The four string columns are copied
                // with getString without an isNull check, while the Long and Integer columns below
                // check isNull first.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                // getLong cannot signal a NULL cell, so isNull decides first. A NULL timestamp
                // then reaches Converters.fromTimestamp as a null Long rather than as a number.
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                // The Integer fields keep NULL as Java null instead of 0, so a missing rating,
                // transpose or speed stays distinct from a stored zero.
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released. This happens both on success and
            // when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds the SQL at call time, because the number of placeholders equals the list size. For
     * [5, 9] the text becomes SELECT * FROM tbl_songs WHERE id IN (?,?), with 5 bound at position
     * 1 and 9 at position 2. The result follows table order, not the order of songIds, and an id
     * listed twice still yields its row once.
     */
    @Override
    public List<Song> getByIds(final List<Integer> songIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM tbl_songs WHERE id IN (");
        // songIds must not be null, since size() is called on it. An empty list produces IN (),
        // which SQLite accepts and which matches no rows, so an empty list comes back.
        final int _inputSize = songIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // _argCount is the placeholder count. acquire uses it to take a pooled query with room for
        // that many arguments.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : songIds) {
            // A null element is bound as NULL. A comparison of id with NULL is never true, so that
            // element adds no row.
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
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            // From here the row-to-Song mapping is the same as in getAll, column by column, with
            // the same null handling.
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item_1;
                _item_1 = new Song();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.title = _cursor.getString(_cursorIndexOfTitle);
                _item_1.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item_1.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item_1.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item_1.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item_1.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item_1.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item_1.favorite_sync = null;
                } else {
                    _item_1.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item_1.rating_star = null;
                } else {
                    _item_1.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item_1.rating_total = null;
                } else {
                    _item_1.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item_1.user_transpose = null;
                } else {
                    _item_1.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item_1.user_speed = null;
                } else {
                    _item_1.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row with the given id, or null when none exists, so callers must handle null.
     * Only the first cursor row is read.
     */
    @Override
    public Song getById(final int id) {
        final String _sql = "SELECT * FROM tbl_songs WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // id is a primitive int, so unlike the queries that take an Integer there is no null
        // branch.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final Song _result;
            // moveToFirst returns false on an empty result. That leads to the null branch, not to
            // an empty Song.
            if (_cursor.moveToFirst()) {
                _result = new Song();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.lyric = _cursor.getString(_cursorIndexOfLyric);
                _result.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _result.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _result.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _result.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _result.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _result.favorite_sync = null;
                } else {
                    _result.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _result.rating_star = null;
                } else {
                    _result.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _result.rating_total = null;
                } else {
                    _result.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _result.user_transpose = null;
                } else {
                    _result.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _result.user_speed = null;
                } else {
                    _result.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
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
     * Returns at most 100 songs with the highest ids, largest first. For example, with ids 1 to
     * 250 stored, the list runs 250, 249, down to 151. The ordering uses id alone, not updated_at.
     */
    @Override
    public List<Song> getLatestSongs() {
        final String _sql = "SELECT * FROM tbl_songs ORDER BY id DESC LIMIT 100";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Executes immediately. The cursor has at most 100 rows because of the LIMIT, so the
        // presized list stays small.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to 100 rows in an order taken from SQLite's RANDOM(), so two calls usually
     * differ. DESC does not change the spread of a random key. To choose the first 100, SQLite has
     * to read and sort every row, so the cost grows with the table.
     */
    @Override
    public List<Song> getRandomSongs() {
        final String _sql = "SELECT * FROM tbl_songs ORDER BY RANDOM() DESC LIMIT 100";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists songs whose favorited_at is set, sorted by _title ascending and capped at 500. With
     * more than 500 favorites, those later in title order are left out, while
     * getFavoritedSongsCount and getFavoritedSongIds still include them.
     */
    @Override
    public List<Song> getFavoritedSongs() {
        final String _sql = "SELECT * FROM tbl_songs WHERE favorited_at IS NOT NULL ORDER BY _title LIMIT 500";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            // Every row here has a non-NULL favorited_at because of the WHERE clause, but the
            // mapping still goes through the same isNull check as the other queries.
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts favorited rows without any limit. COUNT(*) always yields exactly one row, so the
     * fallback to 0 applies only if the cursor comes back empty.
     */
    @Override
    public int getFavoritedSongsCount() {
        final String _sql = "SELECT COUNT(*) FROM tbl_songs WHERE favorited_at IS NOT NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is the single COUNT(*) value.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to 100 songs that have a last_viewed_at, most recent first. Rows never viewed are
     * filtered out by IS NOT NULL rather than sorted to the end. The order follows the numeric
     * values that Converters.dateToTimestamp wrote.
     */
    @Override
    public List<Song> getRecentViewedSongs() {
        final String _sql = "SELECT * FROM tbl_songs WHERE last_viewed_at IS NOT NULL ORDER BY last_viewed_at DESC LIMIT 100";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Ranks rows that match the input and returns the top 100 by score. A row qualifies if
     * _searchable contains the third argument, _karaoke starts with the fourth, or _title contains
     * the fifth. prefix is bound to positions 1 to 4 and searchString only to position 5.
     */
    @Override
    public List<Song> searchSongs(final String prefix, final String searchString) {
        // score is integer arithmetic, because LENGTH returns integers. With a 3-character prefix,
        // a 30-character _searchable and a 12-character _karaoke, score = 100*3/30 + 300*3/12 = 10
        // + 75 = 85. Shorter matching fields rank higher, and the _karaoke term weighs three times
        // more. A NULL or empty column makes its term NULL, since LENGTH(NULL) is NULL and
        // division by zero gives NULL in SQLite. The whole score is then NULL and sorts last under
        // DESC.
        final String _sql = "SELECT\n*,\n100 * LENGTH(?) / LENGTH(_searchable) + 300 *  LENGTH(?) / LENGTH(_karaoke) AS score\nFROM tbl_songs\nWHERE\n_searchable LIKE '%' || ? || '%' \nOR\n_karaoke LIKE ? || '%'\nOR\n_title LIKE '%' || ? || '%'\nORDER BY score DESC LIMIT 100";
        // Five placeholders in text order: two in the score, then the three LIKE patterns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        // A null prefix binds NULL to positions 1 to 4. That makes score NULL, and a LIKE against
        // NULL is never true, so only the _title test with searchString can still match.
        if (prefix == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, prefix);
        }
        _argIndex = 2;
        if (prefix == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, prefix);
        }
        // Position 3 feeds the _searchable contains-test '%' || ? || '%'. Any % or _ inside the
        // bound text acts as a LIKE wildcard, and SQLite's LIKE ignores case only for ASCII
        // letters by default.
        _argIndex = 3;
        if (prefix == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, prefix);
        }
        // Position 4 feeds _karaoke LIKE ? || '%', a starts-with test. It uses the same prefix
        // value that the score divides by the length of _karaoke.
        _argIndex = 4;
        if (prefix == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, prefix);
        }
        // Position 5 is the _title contains-test and the only place searchString is used. A null
        // searchString leaves just the two prefix tests able to match.
        _argIndex = 5;
        if (searchString == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, searchString);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The result also carries the extra score column, which is not read.
            // getColumnIndexOrThrow finds the Song columns by name regardless of it.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Picks up to 300 songs linked to the genre through tbl_songs_genres, in random order. There
     * is no DISTINCT, so a song linked to the same genre by two rows appears twice. A null genreId
     * binds NULL, and genre_id = NULL is never true, so the list comes back empty.
     */
    @Override
    public List<Song> getRandomSongsByGenreId(final Integer genreId) {
        // Only s.* is selected, so the cursor columns are exactly the ones the Song mapping below
        // looks up, and no sg column enters the result.
        final String _sql = "SELECT s.* FROM tbl_songs s JOIN tbl_songs_genres sg ON sg.song_id = s.id WHERE sg.genre_id = ? ORDER BY RANDOM() LIMIT 300";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (genreId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, genreId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds songs where artistId appears either as sa.artist_id or as ps.singer_id, newest
     * updated_at first, capped at 300.
     */
    @Override
    public List<Song> getSongsByArtistId(final Integer artistId) {
        // All three joins are inner joins, so a song is returned only if it has at least one
        // tbl_songs_authors row and at least one perform with a tbl_performs_singers row, even
        // when the match comes through just one side. The joins multiply rows: 2 author rows times
        // 3 singer rows give 6 copies of a song, which DISTINCT folds back into one.
        final String _sql = "SELECT DISTINCT s.* FROM tbl_songs s\nJOIN tbl_songs_authors sa ON sa.song_id = s.id\nJOIN tbl_songs_performs sp ON sp.song_id = s.id\nJOIN tbl_performs_singers ps ON ps.perform_id = sp.id\nWHERE ps.singer_id = ? OR sa.artist_id = ?\nORDER BY updated_at DESC LIMIT 300";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // The same artistId fills both placeholders, first for singer_id and then for artist_id. A
        // null binds NULL to both and matches nothing.
        int _argIndex = 1;
        if (artistId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, artistId);
        }
        _argIndex = 2;
        if (artistId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, artistId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same shape as getRandomSongsByGenreId, but it joins tbl_songs_rhythms on rhythm_id. It
     * returns up to 300 random songs, repeats a song once per matching link row, and returns an
     * empty list for a null rhythmId.
     */
    @Override
    public List<Song> getRandomSongsByRhythmId(final Integer rhythmId) {
        final String _sql = "SELECT s.* FROM tbl_songs s JOIN tbl_songs_rhythms sg ON sg.song_id = s.id WHERE sg.rhythm_id = ? ORDER BY RANDOM() LIMIT 300";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (rhythmId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, rhythmId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "_title");
            final int _cursorIndexOfLyric = CursorUtil.getColumnIndexOrThrow(_cursor, "_lyric");
            final int _cursorIndexOfSearchable = CursorUtil.getColumnIndexOrThrow(_cursor, "_searchable");
            final int _cursorIndexOfKaraoke = CursorUtil.getColumnIndexOrThrow(_cursor, "_karaoke");
            final int _cursorIndexOfFavoritedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favorited_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfLastViewedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_viewed_at");
            final int _cursorIndexOfFavoriteSync = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_sync");
            final int _cursorIndexOfRatingStar = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_star");
            final int _cursorIndexOfRatingTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_total");
            final int _cursorIndexOfUserTranspose = CursorUtil.getColumnIndexOrThrow(_cursor, "user_transpose");
            final int _cursorIndexOfUserSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "user_speed");
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.lyric = _cursor.getString(_cursorIndexOfLyric);
                _item.searchable = _cursor.getString(_cursorIndexOfSearchable);
                _item.karaoke = _cursor.getString(_cursorIndexOfKaraoke);
                final Date _tmpFavorited_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFavoritedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFavoritedAt);
                }
                _tmpFavorited_at = Converters.fromTimestamp(_tmp);
                _item.favorited_at = _tmpFavorited_at;
                final Date _tmpUpdated_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_1);
                _item.updated_at = _tmpUpdated_at;
                final Date _tmpLast_viewed_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastViewedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastViewedAt);
                }
                _tmpLast_viewed_at = Converters.fromTimestamp(_tmp_2);
                _item.last_viewed_at = _tmpLast_viewed_at;
                if (_cursor.isNull(_cursorIndexOfFavoriteSync)) {
                    _item.favorite_sync = null;
                } else {
                    _item.favorite_sync = _cursor.getInt(_cursorIndexOfFavoriteSync);
                }
                if (_cursor.isNull(_cursorIndexOfRatingStar)) {
                    _item.rating_star = null;
                } else {
                    _item.rating_star = _cursor.getInt(_cursorIndexOfRatingStar);
                }
                if (_cursor.isNull(_cursorIndexOfRatingTotal)) {
                    _item.rating_total = null;
                } else {
                    _item.rating_total = _cursor.getInt(_cursorIndexOfRatingTotal);
                }
                if (_cursor.isNull(_cursorIndexOfUserTranspose)) {
                    _item.user_transpose = null;
                } else {
                    _item.user_transpose = _cursor.getInt(_cursorIndexOfUserTranspose);
                }
                if (_cursor.isNull(_cursorIndexOfUserSpeed)) {
                    _item.user_speed = null;
                } else {
                    _item.user_speed = _cursor.getInt(_cursorIndexOfUserSpeed);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the ids of all favorited rows with no limit or order. getFavoritedSongs, by
     * contrast, stops at 500.
     */
    @Override
    public List<Integer> getFavoritedSongIds() {
        final String _sql = "SELECT id FROM tbl_songs WHERE favorited_at IS NOT NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // The id is read as an Integer with a null branch, so a NULL id would appear as a
                // null element rather than as 0.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Ids that are favorited and carry favorite_sync = 1. Together with getRemovedFavoriteSongIds,
     * this splits the rows flagged with favorite_sync = 1 by whether favorited_at is set. Rows
     * whose favorite_sync is NULL or any other value appear in neither list.
     */
    @Override
    public List<Integer> getAddedFavoriteSongIds() {
        final String _sql = "SELECT id FROM tbl_songs WHERE favorited_at IS NOT NULL AND favorite_sync = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Ids flagged with favorite_sync = 1 whose favorited_at is NULL, for example every flagged row
     * right after removeAllFavorites. Neither clearing nor setting favorites touches
     * favorite_sync, so a row stays flagged until some other write changes that column.
     */
    @Override
    public List<Integer> getRemovedFavoriteSongIds() {
        final String _sql = "SELECT id FROM tbl_songs WHERE favorited_at IS NULL AND favorite_sync = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Marks the given ids as favorited. All of them get the same favorited_at, SQLite's current time
     * in epoch milliseconds, as Converters stores dates. favorite_sync is not changed. An empty list
     * produces "IN ()", which matches no rows.
     */
    @Override
    public void favoriteSongs(final List<Integer> songIds) {
        // Checked first, before the SQL is built and compiled.
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // strftime('%s', 'now') gives whole seconds as text, and SQLite converts it to a number
        // for the multiplication. The stored value always ends in 000, so a second count of 7 is
        // stored as 7000 and sub-second precision is lost.
        _stringBuilder.append("UPDATE tbl_songs SET favorited_at = strftime('%s', 'now') * 1000 WHERE id IN (");
        final int _inputSize = songIds.size();
        // The placeholder count follows the list size, so this statement is compiled anew on every
        // call, unlike the shared statement in removeAllFavorites. For [3, 8] the SQL ends with IN
        // (?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled before the transaction starts, so an SQL error surfaces here while no
        // transaction is open.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Arguments bind in list order from position 1. Null elements bind NULL and match nothing.
        // songIds must not be null, because both size() and the loop dereference it.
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
            // Ids absent from the table are skipped without error. Rows already favorited have
            // their favorited_at overwritten with the new time, and favorite_sync is left as it
            // was.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
