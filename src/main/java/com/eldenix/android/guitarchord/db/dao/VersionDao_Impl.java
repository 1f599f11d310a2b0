/*
 * Keeps the song data version and its last update time in tbl_versions through Room. insertVersion
 * and deleteVersion each run one statement in their own transaction; a throw rolls that
 * transaction back, and it joins any outer transaction. getVersion reads the top row back into a
 * new Version. last_updated passes through Converters in both directions and is stored as a Long.
 */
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
import com.eldenix.android.guitarchord.db.model.Version;

import java.util.Date;

/**
 * Room implementation of VersionDao over tbl_versions.
 */
public final class VersionDao_Impl implements VersionDao {
    private final RoomDatabase __db;

    /**
     * OR REPLACE: a row with the same version is overwritten.
     */
    private final EntityInsertionAdapter<Version> __insertionAdapterOfVersion;

    /**
     * Shared compiled DELETE with no arguments, acquired and released on each deleteVersion call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteVersion;

    public VersionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVersion = new EntityInsertionAdapter<Version>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tbl_versions` (`version`,`last_updated`) VALUES (?,?)";
            }

            // Binds in the order of the insert's column list: version first, then the converted
            // timestamp.
            @Override
            public void bind(SupportSQLiteStatement stmt, Version value) {
                stmt.bindLong(1, value.version);
                // last_updated is NOT NULL in the table, so a null Date fails the insert.
                final Long _tmp = Converters.dateToTimestamp(value.last_updated);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
            }
        };
        this.__preparedStmtOfDeleteVersion = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tbl_versions";
                return _query;
            }
        };
    }

    @Override
    public void insertVersion(final Version version) {
        __db.assertNotSuspendingTransaction();
        // Without setTransactionSuccessful before endTransaction, the insert would be rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVersion.insert(version);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every row; the caller inserts the new one in the same transaction.
     */
    @Override
    public void deleteVersion() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVersion.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release in finally so the statement returns for reuse even when the delete throws.
            __preparedStmtOfDeleteVersion.release(_stmt);
        }
    }

    /**
     * The row with the highest version, or null on an empty table.
     */
    @Override
    public Version getVersion() {
        final String _sql = "SELECT * FROM tbl_versions ORDER BY version DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is read in place without copying, and there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
            final Version _result;
            if (_cursor.moveToFirst()) {
                _result = new Version();
                _result.version = _cursor.getInt(_cursorIndexOfVersion);
                final Date _tmpLast_updated;
                final Long _tmp;
                // getLong on a NULL column gives 0, which would reach the converter as a real
                // timestamp; the isNull check passes a null Long instead.
                if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastUpdated);
                }
                _tmpLast_updated = Converters.fromTimestamp(_tmp);
                _result.last_updated = _tmpLast_updated;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including a throw
            // while mapping.
            _cursor.close();
            _statement.release();
        }
    }
}
