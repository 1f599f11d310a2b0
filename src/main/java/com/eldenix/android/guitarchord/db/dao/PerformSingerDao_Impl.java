/*
 * Implements PerformSingerDao on a RoomDatabase: it writes and reads rows of tbl_performs_singers,
 * each pairing a perform_id with a singer_id. All inserts go through one insertion adapter, built
 * once in the constructor and shared by every insert call, and run inside a transaction. Each read
 * builds its SQL, binds its arguments, runs the query through DBUtil and copies every cursor row
 * into a new PerformSinger. Each read closes its cursor and releases its pooled statement in a
 * finally block, even when reading fails.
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

import com.eldenix.android.guitarchord.db.model.PerformSinger;

import java.util.ArrayList;
import java.util.List;

public final class PerformSingerDao_Impl implements PerformSingerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PerformSinger> __insertionAdapterOfPerformSinger;

  public PerformSingerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPerformSinger = new EntityInsertionAdapter<PerformSinger>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid: id 0 gets a
        // new key, while id 7 is stored as 7. OR IGNORE skips a row that breaks a constraint, such
        // as an existing id, instead of failing the batch.
        return "INSERT OR IGNORE INTO `tbl_performs_singers` (`id`,`perform_id`,`singer_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PerformSinger value) {
        // Bind indexes are 1-based and follow the order of the placeholders in createQuery, so id,
        // perform_id and singer_id must stay in that order.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.perform_id);
        stmt.bindLong(3, value.singer_id);
      }
    };
  }

  @Override
  public void insert(final List<PerformSinger> mappings) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPerformSinger.insert(mappings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PerformSinger> getAll() {
    final String _sql = "SELECT * FROM tbl_performs_singers";
    // The statement comes from a shared pool, so it must be released afterwards, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, and the call throws if a column is missing,
      // so the loop reads by index with no lookup per row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPerformId = CursorUtil.getColumnIndexOrThrow(_cursor, "perform_id");
      final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singer_id");
      final List<PerformSinger> _result = new ArrayList<PerformSinger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PerformSinger _item;
        _item = new PerformSinger();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.perform_id = _cursor.getInt(_cursorIndexOfPerformId);
        _item.singer_id = _cursor.getInt(_cursorIndexOfSingerId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PerformSinger> getByPerformIds(final List<Integer> performIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM tbl_performs_singers WHERE perform_id IN (");
    final int _inputSize = performIds.size();
    // Writes one comma-separated "?" per id, so three ids give "IN (?,?,?)" and _argCount matches
    // the number of placeholders.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : performIds) {
      // A null element binds SQL NULL, which never equals a perform_id under IN, so it adds no
      // rows.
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
      final int _cursorIndexOfPerformId = CursorUtil.getColumnIndexOrThrow(_cursor, "perform_id");
      final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singer_id");
      final List<PerformSinger> _result = new ArrayList<PerformSinger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PerformSinger _item_1;
        _item_1 = new PerformSinger();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.perform_id = _cursor.getInt(_cursorIndexOfPerformId);
        _item_1.singer_id = _cursor.getInt(_cursorIndexOfSingerId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
