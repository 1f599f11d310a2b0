/*
 * Stores, changes and reads the logged-in user row of tbl_users through Room. The constructor only
 * defines the statements: three entity adapters and one shared DELETE, each giving its SQL and how
 * a User's fields bind to the placeholders. Each write method wraps one adapter or statement call
 * in its own transaction, marks it successful and ends it in finally. A throw therefore rolls the
 * write back, and a call made inside an outer transaction becomes part of it. getUser maps the
 * newest row into a new User by column index.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldenix.android.guitarchord.db.model.User;

/**
 * Room implementation of UserDao over tbl_users.
 */
public final class UserDao_Impl implements UserDao {
    private final RoomDatabase __db;

    /**
     * An id of 0 is written as NULL, so the table's AUTOINCREMENT supplies the key.
     */
    private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

    /**
     * Matches rows on id.
     */
    private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

    /**
     * Writes every column, id included, to the row matching the current id; id is bound twice, as
     * placeholders 1 and 7, so it is rewritten to itself.
     */
    private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

    /**
     * One compiled DELETE reused across calls; each use must acquire it and release it afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT: a constraint failure throws out of insert, so setTransactionSuccessful
                // is never reached and endTransaction rolls the write back.
                return "INSERT OR ABORT INTO `tbl_users` (`id`,`username`,`email`,`password`,`name`,`avatar`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            // Placeholders are numbered from 1 in the order of the column list, so this binding
            // must change whenever the SQL text does.
            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                stmt.bindLong(1, value.id);
                if (value.username == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.username);
                }
                if (value.email == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.email);
                }
                // password is NOT NULL in the table, so a null here fails the insert.
                if (value.password == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.password);
                }
                if (value.name == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.name);
                }
                if (value.avatar == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.avatar);
                }
            }
        };
        this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `tbl_users` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Only the id is bound, so the other fields of the passed User play no part in
                // which row is removed.
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tbl_users` SET `id` = ?,`username` = ?,`email` = ?,`password` = ?,`name` = ?,`avatar` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                stmt.bindLong(1, value.id);
                if (value.username == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.username);
                }
                if (value.email == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.email);
                }
                if (value.password == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.password);
                }
                if (value.name == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.name);
                }
                if (value.avatar == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.avatar);
                }
                stmt.bindLong(7, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM tbl_users";
                return _query;
            }
        };
    }

    @Override
    public void insertUser(final User user) {
        __db.assertNotSuspendingTransaction();
        // Begin, mark successful, then end in finally: without setTransactionSuccessful,
        // endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            // An explicit non-zero id that is already stored collides with the primary key and
            // throws under OR ABORT.
            __insertionAdapterOfUser.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row with user.id; a user that was never stored (id 0) deletes nothing.
     */
    @Override
    public void deleteUser(final User user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfUser.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateUser(final User user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is ignored here, so updating a user
            // with no stored row silently does nothing.
            __updateAdapterOfUser.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Release sits in finally after endTransaction, so the statement goes back for reuse even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Clears every row; AUTOINCREMENT never reuses removed ids, so a user inserted later
            // still gets the highest id and getUser picks it.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * The logged-in user, or null when nobody is logged in. Should the table hold several rows,
     * the one stored last wins.
     */
    @Override
    public User getUser() {
        final String _sql = "SELECT * FROM tbl_users ORDER BY id DESC LIMIT 1";
        // Pooled query object with no arguments; it is handed back in the finally block after the
        // cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false: the cursor is read in place rather than copied first; null: no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once before reading; a missing column throws rather
            // than reading a wrong one.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final User _result;
            // An empty table leaves moveToFirst false and yields null.
            if (_cursor.moveToFirst()) {
                _result = new User();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.username = _cursor.getString(_cursorIndexOfUsername);
                _result.email = _cursor.getString(_cursorIndexOfEmail);
                _result.password = _cursor.getString(_cursorIndexOfPassword);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
