/*
 * Inserts, deletes and observes photo records in distri_box_photo_table, each holding a box_id,
 * angle and type ids, a type name, three file paths and an id. Inserts use a single insertion
 * adapter, and deletion by thermal image path uses one reusable compiled statement, each inside
 * its own transaction. getPhotoByBoxId returns LiveData that the invalidation tracker re-queries
 * on every change to the photo table, mapping each row into a DistriBoxInitPhotoEntity.
 */
package com.alletor.hotbee.data.entitydao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DistriBoxInitPhotoDao_Impl implements DistriBoxInitPhotoDao {
  /**
   * Every statement, transaction and the invalidation tracker come from this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DistriBoxInitPhotoEntity> __insertionAdapterOfDistriBoxInitPhotoEntity;

  /**
   * One compiled DELETE shared across calls; each acquire in deletePhotoByPath is paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePhotoByPath;

  public DistriBoxInitPhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDistriBoxInitPhotoEntity = new EntityInsertionAdapter<DistriBoxInitPhotoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT raises an exception on a constraint conflict, and the transaction in insert
        // then rolls back.
        return "INSERT OR ABORT INTO `distri_box_photo_table` (`box_id`,`photo_angle_id`,`photo_type_id`,`photo_type_name`,`thermal_image_path`,`original_image_path`,`csv_file_path`,`id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DistriBoxInitPhotoEntity value) {
        // Positions 1 to 8 mirror the column list above. The three int ids need no null check,
        // while the name, the paths and the id are bound as NULL when they are null.
        stmt.bindLong(1, value.getBoxId());
        stmt.bindLong(2, value.getPhotoAngleId());
        stmt.bindLong(3, value.getPhotoTypeId());
        if (value.getPhotoTypeName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoTypeName());
        }
        if (value.getThermalImagePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThermalImagePath());
        }
        if (value.getOriginalImagePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOriginalImagePath());
        }
        if (value.getCsvFilePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCsvFilePath());
        }
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeletePhotoByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM distri_box_photo_table WHERE thermal_image_path = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DistriBoxInitPhotoEntity distriBoxInitPhotoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Committed only if the insert returns; otherwise endTransaction rolls it back.
      __insertionAdapterOfDistriBoxInitPhotoEntity.insert(distriBoxInitPhotoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoByPath(final String thermalImagePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotoByPath.acquire();
    int _argIndex = 1;
    // SQL equality never matches NULL, so deletePhotoByPath(null) removes no rows, not even rows
    // whose thermal path is NULL.
    if (thermalImagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thermalImagePath);
    }
    __db.beginTransaction();
    try {
      // Matching zero rows is not an error; matching several removes all of them.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so that the statement is free for the next caller.
      __preparedStmtOfDeletePhotoByPath.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DistriBoxInitPhotoEntity>> getPhotoByBoxId(final int boxId) {
    // Sorted by photo_type_id ascending; rows that share a type id have no guaranteed order among
    // themselves.
    final String _sql = "SELECT * FROM distri_box_photo_table WHERE box_id = ? ORDER BY photo_type_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // boxId is fixed at this call. For example, getPhotoByBoxId(7) keeps returning only box 7's
    // photos after each change, so observing another box takes a new call.
    _statement.bindLong(_argIndex, boxId);
    // Only the photo table is watched, so changes made only to distri_box_init_table do not re-run
    // this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"distri_box_photo_table"}, false, new Callable<List<DistriBoxInitPhotoEntity>>() {
      @Override
      public List<DistriBoxInitPhotoEntity> call() throws Exception {
        // Runs again on each invalidation; the cursor is closed in finally even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing column throws here instead of shifting fields.
          final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
          final int _cursorIndexOfPhotoAngleId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_angle_id");
          final int _cursorIndexOfPhotoTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_type_id");
          final int _cursorIndexOfPhotoTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_type_name");
          final int _cursorIndexOfThermalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "thermal_image_path");
          final int _cursorIndexOfOriginalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "original_image_path");
          final int _cursorIndexOfCsvFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "csv_file_path");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // No matching photos yields an empty list.
          final List<DistriBoxInitPhotoEntity> _result = new ArrayList<DistriBoxInitPhotoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DistriBoxInitPhotoEntity _item;
            final int _tmpBoxId;
            _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
            final int _tmpPhotoAngleId;
            _tmpPhotoAngleId = _cursor.getInt(_cursorIndexOfPhotoAngleId);
            final int _tmpPhotoTypeId;
            _tmpPhotoTypeId = _cursor.getInt(_cursorIndexOfPhotoTypeId);
            final String _tmpPhotoTypeName;
            if (_cursor.isNull(_cursorIndexOfPhotoTypeName)) {
              _tmpPhotoTypeName = null;
            } else {
              _tmpPhotoTypeName = _cursor.getString(_cursorIndexOfPhotoTypeName);
            }
            final String _tmpThermalImagePath;
            if (_cursor.isNull(_cursorIndexOfThermalImagePath)) {
              _tmpThermalImagePath = null;
            } else {
              _tmpThermalImagePath = _cursor.getString(_cursorIndexOfThermalImagePath);
            }
            final String _tmpOriginalImagePath;
            if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
              _tmpOriginalImagePath = null;
            } else {
              _tmpOriginalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath);
            }
            final String _tmpCsvFilePath;
            if (_cursor.isNull(_cursorIndexOfCsvFilePath)) {
              _tmpCsvFilePath = null;
            } else {
              _tmpCsvFilePath = _cursor.getString(_cursorIndexOfCsvFilePath);
            }
            // A boxed Long keeps a NULL id as null.
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // Arguments follow the column order used by the insert.
            _item = new DistriBoxInitPhotoEntity(_tmpBoxId,_tmpPhotoAngleId,_tmpPhotoTypeId,_tmpPhotoTypeName,_tmpThermalImagePath,_tmpOriginalImagePath,_tmpCsvFilePath,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query is released only when this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * Empty because the columns are only int, Long and String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
