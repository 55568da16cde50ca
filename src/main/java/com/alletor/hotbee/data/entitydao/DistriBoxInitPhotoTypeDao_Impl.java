/*
 * Stores and reads photo type definitions (type id, name, maximum photo count) in
 * distri_box_photo_type_table through Room. The constructor builds an insert adapter and a
 * reusable DELETE statement on the shared RoomDatabase. insert and clearTable each run inside
 * their own transaction, and clearTable returns its pooled statement in finally.
 * getAllDistriBoxPhotoTypes maps every row to an entity. rowExists asks SQLite whether any row has
 * a given type_id without loading that row.
 */
package com.alletor.hotbee.data.entitydao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DistriBoxInitPhotoTypeDao_Impl implements DistriBoxInitPhotoTypeDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<DistriBoxInitPhotoTypeEntity> insertionAdapterOfDistriBoxInitPhotoTypeEntity;

  private final SharedSQLiteStatement preparedStmtOfClearTable;

  public DistriBoxInitPhotoTypeDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfDistriBoxInitPhotoTypeEntity = new EntityInsertionAdapter<DistriBoxInitPhotoTypeEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict throws. The transaction opened by insert then rolls
        // back instead of committing a partial change.
        return "INSERT OR ABORT INTO `distri_box_photo_type_table` (`type_id`,`type_name`,`max_photo_num`,`id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          DistriBoxInitPhotoTypeEntity value) {
        stmt.bindLong(1, value.getTypeId());
        // type_name may be null. It is bound as SQL NULL, and the read path below turns NULL back
        // into a null String.
        if (value.getTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTypeName());
        }
        stmt.bindLong(3, value.getMaxPhotoNum());
        // A null id is bound as NULL instead of being unboxed, which would throw.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
      }
    };
    // The DELETE has no WHERE clause, so it removes all photo types at once. It runs in one
    // transaction, so either all rows go or none do.
    this.preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM distri_box_photo_type_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DistriBoxInitPhotoTypeEntity distriBoxInitPhotoTypeEntity) {
    // Room rejects this blocking call when it runs inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfDistriBoxInitPhotoTypeEntity.insert(distriBoxInitPhotoTypeEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfClearTable.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<DistriBoxInitPhotoTypeEntity> getAllDistriBoxPhotoTypes() {
    // There is no ORDER BY, so callers must not rely on the order of the returned rows.
    final String _sql = "SELECT * FROM distri_box_photo_type_table";
    // The second argument is 0 because this query has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "type_name");
      final int _cursorIndexOfMaxPhotoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "max_photo_num");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // When the table is empty, this returns an empty list.
      final List<DistriBoxInitPhotoTypeEntity> _result = new ArrayList<DistriBoxInitPhotoTypeEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DistriBoxInitPhotoTypeEntity _item;
        final int _tmpTypeId;
        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
        final String _tmpTypeName;
        // A NULL type_name stays null instead of being read as a string.
        if (_cursor.isNull(_cursorIndexOfTypeName)) {
          _tmpTypeName = null;
        } else {
          _tmpTypeName = _cursor.getString(_cursorIndexOfTypeName);
        }
        final int _tmpMaxPhotoNum;
        _tmpMaxPhotoNum = _cursor.getInt(_cursorIndexOfMaxPhotoNum);
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item = new DistriBoxInitPhotoTypeEntity(_tmpTypeId,_tmpTypeName,_tmpMaxPhotoNum,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean rowExists(final int typeId) {
    // EXISTS always yields exactly one row holding 0 or 1. This avoids reading or counting the
    // matching rows.
    final String _sql = "SELECT EXISTS(SELECT * FROM distri_box_photo_type_table WHERE type_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, typeId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final boolean _result;
      // If the cursor somehow has no first row, the method falls back to false rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        // Column 0 is the EXISTS value. Any non-zero value counts as a match, so 1 becomes true
        // and 0 becomes false.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column is an int, a String or a Long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
