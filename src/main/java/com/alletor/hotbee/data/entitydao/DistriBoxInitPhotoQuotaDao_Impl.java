/*
 * Stores, changes and reads per-box photo quota rows in distri_box_photo_quota_table through Room.
 * The constructor builds one insert adapter and two reusable statements, all tied to the same
 * RoomDatabase. Each write method runs its statement inside its own transaction and commits only
 * if the statement returns without throwing. The read binds a box id into a pooled query, turns
 * each cursor row into an entity, then closes the cursor and releases the query. The four DAO
 * methods all call assertNotSuspendingTransaction first, so they are the blocking, non-suspending
 * path.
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
public final class DistriBoxInitPhotoQuotaDao_Impl implements DistriBoxInitPhotoQuotaDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<DistriBoxInitPhotoQuotaEntity> insertionAdapterOfDistriBoxInitPhotoQuotaEntity;

  private final SharedSQLiteStatement preparedStmtOfClearTable;

  private final SharedSQLiteStatement preparedStmtOfUpdateQuota;

  public DistriBoxInitPhotoQuotaDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // Because of INSERT OR ABORT, a constraint conflict makes the insert throw instead of
    // replacing a row. The transaction in insert is then never marked successful, so it rolls
    // back.
    this.insertionAdapterOfDistriBoxInitPhotoQuotaEntity = new EntityInsertionAdapter<DistriBoxInitPhotoQuotaEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `distri_box_photo_quota_table` (`distri_box_id`,`photo_type_id`,`quota`,`id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          DistriBoxInitPhotoQuotaEntity value) {
        // Bind positions 1 to 4 must follow the column order in the INSERT text: distri_box_id,
        // photo_type_id, quota, id.
        stmt.bindLong(1, value.getDistriBoxId());
        stmt.bindLong(2, value.getPhotoTypeId());
        stmt.bindLong(3, value.getQuota());
        // A null Long id is bound as SQL NULL. Passing it to bindLong would unbox it and throw a
        // NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getId());
        }
      }
    };
    this.preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM distri_box_photo_quota_table";
        return _query;
      }
    };
    // Every row matching both box and type gets the new quota. When no row matches, nothing
    // changes and no error is raised.
    this.preparedStmtOfUpdateQuota = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE distri_box_photo_quota_table SET quota = ? WHERE distri_box_id = ? AND photo_type_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DistriBoxInitPhotoQuotaEntity distriBoxInitPhotoQuotaEntity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertionAdapterOfDistriBoxInitPhotoQuotaEntity.insert(distriBoxInitPhotoQuotaEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    db.assertNotSuspendingTransaction();
    // The statement is taken from the shared pool before the transaction starts. It is handed back
    // in finally after endTransaction, so it returns to the pool even when execution throws.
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
  public void updateQuota(final int newQuota, final int distriBoxId, final int photoTypeId) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateQuota.acquire();
    // Argument order follows the placeholders in the SQL: quota, then box id, then type id. For
    // example, updateQuota(5, 12, 3) sets quota to 5 where distri_box_id is 12 and photo_type_id
    // is 3.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newQuota);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, distriBoxId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, photoTypeId);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfUpdateQuota.release(_stmt);
    }
  }

  @Override
  public List<DistriBoxInitPhotoQuotaEntity> getPhotoQuotaWithDistriBoxId(final int distriBoxId) {
    // Sorting by photo_type_id gives callers the quotas of one box in ascending type order.
    final String _sql = "SELECT * FROM distri_box_photo_quota_table WHERE distri_box_id = ? ORDER BY photo_type_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, distriBoxId);
    db.assertNotSuspendingTransaction();
    // Column indexes are looked up by name once, before the loop. A missing column throws instead
    // of silently reading the wrong data.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfDistriBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "distri_box_id");
      final int _cursorIndexOfPhotoTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_type_id");
      final int _cursorIndexOfQuota = CursorUtil.getColumnIndexOrThrow(_cursor, "quota");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is presized to the row count. A box with no rows yields an empty list, never
      // null.
      final List<DistriBoxInitPhotoQuotaEntity> _result = new ArrayList<DistriBoxInitPhotoQuotaEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DistriBoxInitPhotoQuotaEntity _item;
        final int _tmpDistriBoxId;
        _tmpDistriBoxId = _cursor.getInt(_cursorIndexOfDistriBoxId);
        final int _tmpPhotoTypeId;
        _tmpPhotoTypeId = _cursor.getInt(_cursorIndexOfPhotoTypeId);
        final int _tmpQuota;
        _tmpQuota = _cursor.getInt(_cursorIndexOfQuota);
        final Long _tmpId;
        // id is read as a nullable Long, so a NULL column stays null rather than becoming 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item = new DistriBoxInitPhotoQuotaEntity(_tmpDistriBoxId,_tmpPhotoTypeId,_tmpQuota,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters; every column maps directly to int or Long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
