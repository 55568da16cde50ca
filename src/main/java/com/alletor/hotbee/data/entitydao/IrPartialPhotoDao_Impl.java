/*
 * Writes photo records for partials to ir_partial_photo_table and removes or edits them by partial
 * id, thermal image path or row id. Each write method asserts that it is not inside a suspending
 * transaction and runs one statement in its own transaction. Each shared prepared statement goes
 * back to its pool in finally. The insertion adapter binds all thirteen data columns plus id, and
 * resetAutoIncrement drops the table's sqlite_sequence row so that ids start again at 1 after
 * clearTable.
 */
package com.alletor.hotbee.data.entitydao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Written by hand in the form of the other DAO impls, against ir_partial_photo_table with the
 * column names IrPartialDao_Impl reads back (highest_temp_cood_x/_y).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IrPartialPhotoDao_Impl implements IrPartialPhotoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IrPartialPhotoEntity> __insertionAdapterOfIrPartialPhotoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeletePhotoByPartialId;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfDeletePhotoByIrPartialPath;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIrPartialPhotoRemarkById;

  private final SharedSQLiteStatement __preparedStmtOfResetAutoIncrement;

  public IrPartialPhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIrPartialPhotoEntity = new EntityInsertionAdapter<IrPartialPhotoEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets the bind indexes below, from 1 for partial_id through 13 for
        // take_photo_date, with 14 for id.
        return "INSERT OR ABORT INTO `ir_partial_photo_table` (`partial_id`,`thermal_image_path`,`thermal_overheat_rect_image_path`,`original_image_path`,`original_overheat_rect_image_path`,`csv_file_path`,`highest_temp`,`highest_temp_cood_x`,`highest_temp_cood_y`,`overheat_region_num`,`angle`,`remark`,`take_photo_date`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IrPartialPhotoEntity value) {
        stmt.bindLong(1, value.getPartialId());
        if (value.getThermalImagePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThermalImagePath());
        }
        if (value.getThermalOverheatRectImagePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThermalOverheatRectImagePath());
        }
        if (value.getOriginalImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginalImagePath());
        }
        if (value.getOriginalOverheatRectImagePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOriginalOverheatRectImagePath());
        }
        if (value.getCsvFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCsvFilePath());
        }
        // highest_temp is bound as a double into the REAL column. The coordinates, region count
        // and angle go in as integers.
        stmt.bindDouble(7, value.getHighestTemp());
        stmt.bindLong(8, value.getHighestTempCoorX());
        stmt.bindLong(9, value.getHighestTempCoorY());
        stmt.bindLong(10, value.getOverheatRegionNum());
        stmt.bindLong(11, value.getAngle());
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        if (value.getTakePhotoDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTakePhotoDate());
        }
        // A null id binds NULL, so SQLite assigns the next id. A given id that already exists
        // aborts the insert.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeletePhotoByPartialId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_partial_photo_table WHERE partial_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_partial_photo_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePhotoByIrPartialPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_partial_photo_table WHERE thermal_image_path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIrPartialPhotoRemarkById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ir_partial_photo_table SET remark = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetAutoIncrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ir_partial_photo_table'";
        return _query;
      }
    };
  }

  @Override
  public void insert(final IrPartialPhotoEntity irPartialPhotoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIrPartialPhotoEntity.insert(irPartialPhotoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoByPartialId(final int partial_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotoByPartialId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, partial_id);
    __db.beginTransaction();
    try {
      // Removes every photo of that partial in one statement; an unknown id deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePhotoByPartialId.release(_stmt);
    }
  }

  // Empties the table but keeps its sqlite_sequence entry, so new ids continue above the old
  // highest until resetAutoIncrement runs.
  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public void deletePhotoByIrPartialPath(final String thermalImagePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotoByIrPartialPath.acquire();
    int _argIndex = 1;
    // A null path binds NULL, and thermal_image_path = NULL is never true in SQL, so nothing is
    // deleted.
    if (thermalImagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Only rows whose thermal_image_path equals this exact string are removed.
      _stmt.bindString(_argIndex, thermalImagePath);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePhotoByIrPartialPath.release(_stmt);
    }
  }

  @Override
  public void updateIrPartialPhotoRemarkById(final long photoId, final String remark) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIrPartialPhotoRemarkById.acquire();
    int _argIndex = 1;
    if (remark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, remark);
    }
    // The remark takes index 1 and the row id takes index 2, following the order of SET and WHERE.
    // An id with no matching row changes nothing.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, photoId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIrPartialPhotoRemarkById.release(_stmt);
    }
  }

  @Override
  public void resetAutoIncrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAutoIncrement.acquire();
    __db.beginTransaction();
    try {
      // After this runs, SQLite gives the next insert max(id)+1, which is 1 only when the table is
      // empty.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAutoIncrement.release(_stmt);
    }
  }

  // No type converters are needed: every bound value is a number or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
