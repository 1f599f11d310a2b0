/*
 * Reads and writes the playlist table through Room's RoomDatabase. Three adapters turn a Playlist
 * into statement parameters for insert, upsert and update. Four shared statements handle the bulk
 * deletes and the soft delete. Every write opens its own transaction and commits only when
 * setTransactionSuccessful is reached, so an exception rolls the whole call back. Each read builds
 * a RoomSQLiteQuery, copies every cursor row field by field into a new object, converts the two
 * date columns through Converters, and closes the cursor and releases the query in finally. A sync
 * has to read getAllForSync before it calls cleanPlaylistForSync, because the clean removes the
 * soft-deleted rows that the read would report.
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
import com.eldenix.android.guitarchord.db.model.Playlist;
import com.eldenix.android.guitarchord.db.model.PlaylistIdSongCount;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of PlaylistDao over tbl_playlists. User playlists have staff_pick 0 and
 * staff picks have staff_pick 1. Deleting a user playlist only sets deleted_at, so that the next
 * playlist sync can send it as a delete; user lists and counts leave such rows out, and the sync
 * replaces every user playlist with the server's result.
 */
public final class PlaylistDao_Impl implements PlaylistDao {
    /**
     * Bound into every staff_pick filter that selects the user's own rows: cleanPlaylistForSync,
     * deleteAll, getAllForSync, getUserPlaylists and its count.
     */
    private static final int USER_PLAYLIST = 0;

    /**
     * Bound only by cleanStaffPickPlaylists and getStaffPickPlaylists. A row whose staff_pick is
     * neither value shows up only in getById and getAll.
     */
    private static final int STAFF_PICK = 1;

    /**
     * The database every method runs on; each write method begins and ends its own transaction on
     * it.
     */
    private final RoomDatabase __db;

    /**
     * Used by insertPlaylists. An id of 0 is written as NULL, so AUTOINCREMENT supplies the key;
     * OR ABORT makes an existing id throw SQLiteConstraintException.
     */
    private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

    /**
     * Used by upsert. OR REPLACE overwrites a stored playlist with the same id.
     */
    private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist_1;

    /**
     * Used by updatePlaylists. It matches rows on id.
     */
    private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

    /**
     * Compiled once and shared between calls: acquire hands out the statement, and release, done
     * in finally, returns it for the next call.
     */
    private final SharedSQLiteStatement __preparedStmtOfCleanStaffPickPlaylists;

    /**
     * Same SQL as the staff-pick and deleteAll statements; only the staff_pick value bound at call
     * time decides which rows go.
     */
    private final SharedSQLiteStatement __preparedStmtOfCleanPlaylistForSync;

    /**
     * The only statement that soft-deletes: it binds a timestamp and an id and leaves every other
     * column alone.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Bound with USER_PLAYLIST just as cleanPlaylistForSync is, so the two calls remove the same
     * rows.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PlaylistDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
            @Override
            public String createQuery() {
                // Placeholders follow the column list, so bind must set parameters 1 to 6 in
                // exactly this order; adding a column means changing both the SQL and bind.
                return "INSERT OR ABORT INTO `tbl_playlists` (`id`,`name`,`description`,`created_at`,`deleted_at`,`staff_pick`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            // Null strings and null dates are bound as SQL NULL rather than skipped, so every
            // column is written on each insert.
            @Override
            public void bind(SupportSQLiteStatement stmt, Playlist value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
                // created_at is NOT NULL in the table, so a null Date fails the write.
                final Long _tmp = Converters.dateToTimestamp(value.created_at);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                // deleted_at is NULL for a live playlist; any value here keeps the row out of
                // getById and the user and staff-pick lists.
                final Long _tmp_1 = Converters.dateToTimestamp(value.deleted_at);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
                // Written as given; the filters below only ever match 0 or 1.
                stmt.bindLong(6, value.staff_pick);
            }
        };
        this.__insertionAdapterOfPlaylist_1 = new EntityInsertionAdapter<Playlist>(__db) {
            @Override
            public String createQuery() {
                // With id 0, nullif gives NULL and a new row is made. With a stored id, REPLACE
                // removes the old row and inserts this one, so every column takes the new object's
                // value. Upserting a soft-deleted playlist whose deleted_at is null therefore
                // brings it back into the user lists.
                return "INSERT OR REPLACE INTO `tbl_playlists` (`id`,`name`,`description`,`created_at`,`deleted_at`,`staff_pick`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Playlist value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
                // created_at is NOT NULL in the table, so a null Date fails the write.
                final Long _tmp = Converters.dateToTimestamp(value.created_at);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                // Unlike delete, this writes whatever deleted_at the object holds, null included.
                final Long _tmp_1 = Converters.dateToTimestamp(value.deleted_at);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
                stmt.bindLong(6, value.staff_pick);
            }
        };
        this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 6 set the columns and parameter 7 picks the row. Both take
                // value.id, so an update never moves a row to a new id.
                return "UPDATE OR ABORT `tbl_playlists` SET `id` = ?,`name` = ?,`description` = ?,`created_at` = ?,`deleted_at` = ?,`staff_pick` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Playlist value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
                // created_at is NOT NULL in the table, so a null Date fails the write.
                final Long _tmp = Converters.dateToTimestamp(value.created_at);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                final Long _tmp_1 = Converters.dateToTimestamp(value.deleted_at);
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
                stmt.bindLong(6, value.staff_pick);
                // WHERE id; it stays equal to parameter 1, so the key is left unchanged.
                stmt.bindLong(7, value.id);
            }
        };
        this.__preparedStmtOfCleanStaffPickPlaylists = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // cleanStaffPickPlaylists binds STAFF_PICK here. deleted_at is not checked, so
                // soft-deleted staff picks go too.
                final String _query = "DELETE FROM tbl_playlists WHERE staff_pick = ?";
                return _query;
            }
        };
        this.__preparedStmtOfCleanPlaylistForSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Every user playlist, deleted ones included: the server's result replaces them
                // all.
                final String _query = "DELETE FROM tbl_playlists WHERE staff_pick = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The row stays so that the next playlist sync sends deleted_at as the delete date.
                final String _query = "UPDATE tbl_playlists SET deleted_at = ? WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only the user's playlists: staff picks are not user data and stay on the home
                // page.
                final String _query = "DELETE FROM tbl_playlists WHERE staff_pick = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts all playlists in one transaction. If any id is already stored, OR ABORT throws and
     * endTransaction runs without success, so the earlier rows of the same call are rolled back as
     * well. With three playlists where the second clashes, none of them is stored.
     */
    @Override
    public void insertPlaylists(final Playlist... playlists) {
        __db.assertNotSuspendingTransaction();
        // The try that follows makes sure endTransaction runs even when the insert throws.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPlaylist.insert(playlists);
            // Reached only when every insert succeeded; it is what lets endTransaction commit
            // instead of rolling back.
            __db.setTransactionSuccessful();
        } finally {
            // Commits if the transaction was marked successful, otherwise rolls back.
            __db.endTransaction();
        }
    }

    /**
     * Inserts or overwrites each playlist by id, all in one transaction.
     */
    @Override
    public void upsert(final List<Playlist> playlists) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An empty list writes nothing, but the transaction still commits.
            __insertionAdapterOfPlaylist_1.insert(playlists);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes every column of each playlist by id; a playlist with no row changes nothing.
     */
    @Override
    public void updatePlaylists(final Playlist... playlists) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple reports how many rows changed, but the method is void, so callers
            // cannot tell an id with no row from one that was updated.
            __updateAdapterOfPlaylist.handleMultiple(playlists);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every staff pick; their song rows go through
     * SongPlaylistDao.cleanStaffPickPlaylists first.
     */
    @Override
    public void cleanStaffPickPlaylists() {
        __db.assertNotSuspendingTransaction();
        // The statement is bound before the transaction opens; binding touches only the statement,
        // not the database.
        final SupportSQLiteStatement _stmt = __preparedStmtOfCleanStaffPickPlaylists.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, STAFF_PICK);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction and also on failure, so a finished call never keeps
            // the shared statement.
            __preparedStmtOfCleanStaffPickPlaylists.release(_stmt);
        }
    }

    /**
     * Deletes every user playlist before the server's result is stored.
     */
    @Override
    public void cleanPlaylistForSync() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfCleanPlaylistForSync.acquire();
        int _argIndex = 1;
        // Also matches rows whose deleted_at is set, so any soft delete not yet read through
        // getAllForSync is lost once this runs.
        _stmt.bindLong(_argIndex, USER_PLAYLIST);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfCleanPlaylistForSync.release(_stmt);
        }
    }

    /**
     * Marks the playlist as deleted now. It leaves the user's lists and counts, and the next sync
     * reports it to the server.
     */
    @Override
    public void delete(final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // Binds the current time through Converters. Deleting an already-deleted playlist
        // overwrites its deleted_at with the later time, and an id with no row changes nothing. A
        // staff pick can be marked this way too, which hides it from getStaffPickPlaylists.
        _stmt.bindLong(_argIndex, Converters.dateToTimestamp(new Date()));
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Deletes the user's playlists outright; staff picks stay.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        // Rows are removed rather than marked, so they carry no deleted_at for getAllForSync to
        // report.
        _stmt.bindLong(_argIndex, USER_PLAYLIST);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * A playlist that is not deleted, or null.
     */
    @Override
    public Playlist getById(final int id) {
        // Filters on deleted_at but not on staff_pick, so a live staff pick is returned too.
        final String _sql = "SELECT * FROM tbl_playlists WHERE id = ? AND deleted_at IS NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
            final int _cursorIndexOfStaffPick = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_pick");
            final Playlist _result;
            // moveToFirst is false when no live row matches, and the result is then null.
            if (_cursor.moveToFirst()) {
                _result = new Playlist();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.description = _cursor.getString(_cursorIndexOfDescription);
                final Date _tmpCreated_at;
                final Long _tmp;
                // isNull is checked first because getLong alone does not tell a NULL column from a
                // stored 0; a NULL becomes a null Long before Converters sees it.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp);
                _result.created_at = _tmpCreated_at;
                final Date _tmpDeleted_at;
                final Long _tmp_1;
                // A live playlist takes this branch, so its deleted_at stays null on the object.
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeleted_at = Converters.fromTimestamp(_tmp_1);
                _result.deleted_at = _tmpDeleted_at;
                // staff_pick is read back as stored, so callers can tell a staff pick from a user
                // playlist.
                _result.staff_pick = _cursor.getInt(_cursorIndexOfStaffPick);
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
     * Every row, staff picks and deleted playlists included.
     */
    @Override
    public List<Playlist> getAll() {
        // No filter on staff_pick or deleted_at; rows come in ascending id.
        final String _sql = "SELECT * FROM tbl_playlists ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
            final int _cursorIndexOfStaffPick = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_pick");
            // getCount presizes the list to the number of rows the query found.
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Playlist _item;
                _item = new Playlist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                final Date _tmpCreated_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp);
                _item.created_at = _tmpCreated_at;
                final Date _tmpDeleted_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeleted_at = Converters.fromTimestamp(_tmp_1);
                _item.deleted_at = _tmpDeleted_at;
                _item.staff_pick = _cursor.getInt(_cursorIndexOfStaffPick);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every user playlist, deleted ones included, since the server must learn about deletes too.
     */
    @Override
    public List<Playlist> getAllForSync() {
        // Unlike getUserPlaylists there is no deleted_at filter, and rows come in ascending id
        // rather than by name.
        final String _sql = "SELECT * FROM tbl_playlists WHERE staff_pick = ? ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, USER_PLAYLIST);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
            final int _cursorIndexOfStaffPick = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_pick");
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Playlist _item;
                _item = new Playlist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                final Date _tmpCreated_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp);
                _item.created_at = _tmpCreated_at;
                final Date _tmpDeleted_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeleted_at = Converters.fromTimestamp(_tmp_1);
                _item.deleted_at = _tmpDeleted_at;
                _item.staff_pick = _cursor.getInt(_cursorIndexOfStaffPick);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Staff picks by name.
     */
    @Override
    public List<Playlist> getStaffPickPlaylists() {
        // Plain ORDER BY name, without the NOCASE that getUserPlaylists uses. Rows with a NULL
        // name sort first, and equal names fall back to id, so the order is stable.
        final String _sql = "SELECT * FROM tbl_playlists WHERE staff_pick = ? AND deleted_at IS NULL ORDER BY name, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, STAFF_PICK);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
            final int _cursorIndexOfStaffPick = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_pick");
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Playlist _item;
                _item = new Playlist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                final Date _tmpCreated_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp);
                _item.created_at = _tmpCreated_at;
                final Date _tmpDeleted_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeleted_at = Converters.fromTimestamp(_tmp_1);
                _item.deleted_at = _tmpDeleted_at;
                _item.staff_pick = _cursor.getInt(_cursorIndexOfStaffPick);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The user's playlists that are not deleted, by name ignoring ASCII case.
     */
    @Override
    public List<Playlist> getUserPlaylists() {
        // NOCASE folds only A to Z, so "apple" sorts before "Banana" here. Ties such as "Rock" and
        // "rock" are settled by id, and NULL names come first.
        final String _sql = "SELECT * FROM tbl_playlists WHERE staff_pick = ? AND deleted_at IS NULL ORDER BY name COLLATE NOCASE, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, USER_PLAYLIST);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_at");
            final int _cursorIndexOfStaffPick = CursorUtil.getColumnIndexOrThrow(_cursor, "staff_pick");
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Playlist _item;
                _item = new Playlist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                final Date _tmpCreated_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp);
                _item.created_at = _tmpCreated_at;
                final Date _tmpDeleted_at;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDeletedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeleted_at = Converters.fromTimestamp(_tmp_1);
                _item.deleted_at = _tmpDeleted_at;
                _item.staff_pick = _cursor.getInt(_cursorIndexOfStaffPick);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the same rows getUserPlaylists returns.
     */
    @Override
    public int getUserPlaylistsCount() {
        // Its WHERE has to stay the same as getUserPlaylists', or the count and the list will
        // disagree.
        final String _sql = "SELECT COUNT(*) FROM tbl_playlists WHERE staff_pick = ? AND deleted_at IS NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, USER_PLAYLIST);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) without GROUP BY yields one row even when nothing matches, so 0 normally
            // comes from that row; the else only covers an empty cursor.
            if (_cursor.moveToFirst()) {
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
     * Counts the songs in each given playlist. Removed songs and songs missing from tbl_songs are
     * not counted, so the count matches the playlist's song list. A playlist without songs has no
     * row.
     */
    @Override
    public List<PlaylistIdSongCount> getPlaylistIdSongCountMappings(final List<Integer> playlistIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // DISTINCT counts a song linked twice only once, the JOIN drops links whose song is not in
        // tbl_songs, and created_at IS NOT NULL drops removed links. Example: playlist 5 has links
        // to songs 1, 1, 2 (with a NULL created_at) and 9 (absent from tbl_songs); only song 1
        // survives, so the row is playlist_id 5 with song_count 1.
        _stringBuilder.append("SELECT sp.playlist_id AS playlist_id, COUNT(DISTINCT sp.song_id) AS song_count FROM tbl_songs_playlists sp JOIN tbl_songs s ON s.id = sp.song_id WHERE sp.created_at IS NOT NULL AND sp.playlist_id IN (");
        final int _inputSize = playlistIds.size();
        // One placeholder per id, so the query text changes with the list size, and the argument
        // count below must match it.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY sp.playlist_id");
        final String _sql = _stringBuilder.toString();
        // No fixed parameters come before the list, hence 0 plus its size.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : playlistIds) {
            // A null id binds NULL; IN never matches NULL, so it adds no row.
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
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
            final int _cursorIndexOfSongCount = CursorUtil.getColumnIndexOrThrow(_cursor, "song_count");
            // Rows come in whatever order the grouping yields, not in the order of playlistIds, so
            // match entries by playlist_id rather than by position.
            final List<PlaylistIdSongCount> _result = new ArrayList<PlaylistIdSongCount>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlaylistIdSongCount _item_1;
                _item_1 = new PlaylistIdSongCount();
                _item_1.playlist_id = _cursor.getInt(_cursorIndexOfPlaylistId);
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
