package com.eldenix.android.guitarchord.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldenix.android.guitarchord.db.Converters;
import com.eldenix.android.guitarchord.db.model.SongPlaylist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of SongPlaylistDao over tbl_songs_playlists. Removing a song from a playlist
 * keeps its row with created_at NULL and playlist_sync set, because the playlist sync sends such a
 * row as a removal; song lists and counts leave those rows out. Rows of user playlists are every
 * row not belonging to a staff pick (staff_pick 1 in tbl_playlists).
 */
public final class SongPlaylistDao_Impl implements SongPlaylistDao {
    private static final int STAFF_PICK = 1;

    private final RoomDatabase __db;

    /**
     * Used by insertSongPlaylist. An id of 0 is written as NULL, so AUTOINCREMENT supplies the
     * key; OR ABORT makes a song already in the playlist throw SQLiteConstraintException through
     * the unique (playlist_id, song_id) index.
     */
    private final EntityInsertionAdapter<SongPlaylist> __insertionAdapterOfSongPlaylist;

    /**
     * Used by insertSongPlaylists. OR REPLACE overwrites a row with the same playlist and song.
     */
    private final EntityInsertionAdapter<SongPlaylist> __insertionAdapterOfSongPlaylist_1;

    private final SharedSQLiteStatement __preparedStmtOfRestoreSongPlaylist;

    private final SharedSQLiteStatement __preparedStmtOfDeleteSongFromPlaylist;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByPlaylistId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfCleanForSync;

    private final SharedSQLiteStatement __preparedStmtOfCleanStaffPickPlaylists;

    public SongPlaylistDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSongPlaylist = new EntityInsertionAdapter<SongPlaylist>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `tbl_songs_playlists` (`id`,`playlist_id`,`song_id`,`created_at`,`playlist_sync`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongPlaylist value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.playlist_id);
                stmt.bindLong(3, value.song_id);
                final Long _tmp = Converters.dateToTimestamp(value.created_at);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                if (value.playlist_sync == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.playlist_sync);
                }
            }
        };
        this.__insertionAdapterOfSongPlaylist_1 = new EntityInsertionAdapter<SongPlaylist>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tbl_songs_playlists` (`id`,`playlist_id`,`song_id`,`created_at`,`playlist_sync`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongPlaylist value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.playlist_id);
                stmt.bindLong(3, value.song_id);
                final Long _tmp = Converters.dateToTimestamp(value.created_at);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                if (value.playlist_sync == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.playlist_sync);
                }
            }
        };
        this.__preparedStmtOfRestoreSongPlaylist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only a removed row matches, so a song still in the playlist is left to the
                // insert, which then throws.
                final String _query = "UPDATE tbl_songs_playlists SET created_at = ?, playlist_sync = ? WHERE playlist_id = ? AND song_id = ? AND created_at IS NULL";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSongFromPlaylist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE tbl_songs_playlists SET created_at = NULL, playlist_sync = ? WHERE playlist_id = ? AND song_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByPlaylistId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tbl_songs_playlists WHERE playlist_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // NOT IN also catches rows whose playlist is already gone.
                final String _query = "DELETE FROM tbl_songs_playlists WHERE playlist_id NOT IN (SELECT id FROM tbl_playlists WHERE staff_pick = ?)";
                return _query;
            }
        };
        this.__preparedStmtOfCleanForSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tbl_songs_playlists WHERE playlist_id NOT IN (SELECT id FROM tbl_playlists WHERE staff_pick = ?)";
                return _query;
            }
        };
        this.__preparedStmtOfCleanStaffPickPlaylists = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Needs the staff pick rows of tbl_playlists, so it runs before they are deleted.
                final String _query = "DELETE FROM tbl_songs_playlists WHERE playlist_id IN (SELECT id FROM tbl_playlists WHERE staff_pick = ?)";
                return _query;
            }
        };
    }

    /**
     * Adds one song to a playlist. A row removed earlier (created_at NULL) is brought back with the
     * new created_at and playlist_sync; otherwise the row is inserted, and a song that is already
     * in the playlist throws SQLiteConstraintException. Both steps share one transaction.
     */
    @Override
    public void insertSongPlaylist(final SongPlaylist songPlaylist) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfRestoreSongPlaylist.acquire();
        int _argIndex = 1;
        final Long _tmp = Converters.dateToTimestamp(songPlaylist.created_at);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        if (songPlaylist.playlist_sync == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, songPlaylist.playlist_sync);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, songPlaylist.playlist_id);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, songPlaylist.song_id);
        __db.beginTransaction();
        try {
            final int _restored = _stmt.executeUpdateDelete();
            if (_restored == 0) {
                __insertionAdapterOfSongPlaylist.insert(songPlaylist);
            }
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfRestoreSongPlaylist.release(_stmt);
        }
    }

    /**
     * Inserts or overwrites each row, all in one transaction.
     */
    @Override
    public void insertSongPlaylists(final List<SongPlaylist> songPlaylists) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSongPlaylist_1.insert(songPlaylists);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The playlist's songs in the order they were added; removed songs are left out.
     */
    @Override
    public List<SongPlaylist> getByPlaylistId(final int playlistId) {
        final String _sql = "SELECT * FROM tbl_songs_playlists WHERE playlist_id = ? AND created_at IS NOT NULL ORDER BY created_at, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, playlistId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfPlaylistSync = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_sync");
            final List<SongPlaylist> _result = new ArrayList<SongPlaylist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SongPlaylist _item;
                _item = new SongPlaylist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.playlist_id = _cursor.getInt(_cursorIndexOfPlaylistId);
                _item.song_id = _cursor.getInt(_cursorIndexOfSongId);
                final Date _tmpCreated_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp);
                _item.created_at = _tmpCreated_at;
                if (_cursor.isNull(_cursorIndexOfPlaylistSync)) {
                    _item.playlist_sync = null;
                } else {
                    _item.playlist_sync = _cursor.getInt(_cursorIndexOfPlaylistSync);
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
     * Every row of the playlist: current songs and removed ones (created_at NULL), which the sync
     * sends as song_ids and delete_song_ids.
     */
    @Override
    public List<SongPlaylist> getByPlaylistIdForSync(final int playlistId) {
        final String _sql = "SELECT * FROM tbl_songs_playlists WHERE playlist_id = ? ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, playlistId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfPlaylistSync = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_sync");
            final List<SongPlaylist> _result = new ArrayList<SongPlaylist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SongPlaylist _item;
                _item = new SongPlaylist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.playlist_id = _cursor.getInt(_cursorIndexOfPlaylistId);
                _item.song_id = _cursor.getInt(_cursorIndexOfSongId);
                final Date _tmpCreated_at;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp);
                _item.created_at = _tmpCreated_at;
                if (_cursor.isNull(_cursorIndexOfPlaylistSync)) {
                    _item.playlist_sync = null;
                } else {
                    _item.playlist_sync = _cursor.getInt(_cursorIndexOfPlaylistSync);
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
     * Marks the song as removed from the playlist (created_at NULL) and as needing sync.
     */
    @Override
    public void deleteSongFromPlaylist(final int playlistId, final int songId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSongFromPlaylist.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, SongPlaylist.NEED_SYNC);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, songId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSongFromPlaylist.release(_stmt);
        }
    }

    /**
     * Deletes every row of the playlist. Used when the playlist itself is deleted; the playlist row
     * keeps its deleted_at for the sync.
     */
    @Override
    public void deleteByPlaylistId(final int playlistId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPlaylistId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByPlaylistId.release(_stmt);
        }
    }

    /**
     * Deletes the rows of the user's playlists; staff picks keep their songs.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, STAFF_PICK);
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
     * Deletes the rows of the user's playlists before the server's result is stored.
     */
    @Override
    public void cleanForSync() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfCleanForSync.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, STAFF_PICK);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfCleanForSync.release(_stmt);
        }
    }

    /**
     * Deletes the rows of the staff picks before fresh ones are stored.
     */
    @Override
    public void cleanStaffPickPlaylists() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfCleanStaffPickPlaylists.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, STAFF_PICK);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfCleanStaffPickPlaylists.release(_stmt);
        }
    }
}
