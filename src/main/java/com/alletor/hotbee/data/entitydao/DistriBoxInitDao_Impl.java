/*
 * Stores, removes and observes rows of distri_box_init_table through Room, each row holding area,
 * factory region, section and box ids and names, an uploaded value and an id. Inserts go through
 * one insertion adapter, and the two deletes go through reusable compiled statements. Each of
 * these three writes runs in its own transaction on the calling thread, so a failure rolls it
 * back. Reads return LiveData that the database's invalidation tracker re-runs whenever the table
 * changes. Both queries map each cursor row, column by column, into a DistriBoxInitEntity and
 * differ only in their WHERE clause.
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
public final class DistriBoxInitDao_Impl implements DistriBoxInitDao {
  /**
   * Every statement is compiled against this database and every transaction is opened on it; the
   * invalidation tracker used by the queries comes from it as well.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for each insert, so the INSERT text is compiled once
   * and only the ten placeholders are rebound per entity.
   */
  private final EntityInsertionAdapter<DistriBoxInitEntity> __insertionAdapterOfDistriBoxInitEntity;

  /**
   * A shared statement hands out its compiled statement through acquire and must get it back
   * through release, which is why each delete releases in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInitDistriBox;

  public DistriBoxInitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDistriBoxInitEntity = new EntityInsertionAdapter<DistriBoxInitEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict stop the statement with an exception rather than
        // replace the row, and the transaction in insert is then rolled back.
        return "INSERT OR ABORT INTO `distri_box_init_table` (`ir_area_id`,`area_name`,`ir_factory_region_id`,`factory_region_name`,`ir_section_id`,`section_name`,`box_id`,`box_name`,`uploaded`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DistriBoxInitEntity value) {
        // Placeholder positions follow the column list in createQuery, from 1 for ir_area_id to 10
        // for id; reordering one side without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getIrAreaId());
        // Text fields may be null and are bound as SQL NULL. For example, an entity whose box name
        // is null leaves slot 8 NULL, and the readers below turn it back into null.
        if (value.getAreaName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAreaName());
        }
        stmt.bindLong(3, value.getIrFactoryRegionId());
        if (value.getFactoryRegionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFactoryRegionName());
        }
        stmt.bindLong(5, value.getIrSectionId());
        if (value.getSectionName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSectionName());
        }
        stmt.bindLong(7, value.getBoxId());
        if (value.getBoxName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBoxName());
        }
        stmt.bindLong(9, value.getUploaded());
        // id is a boxed Long; when it is null, NULL is bound and the table definition decides what
        // is stored.
        if (value.getId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row in the table.
        final String _query = "DELETE FROM distri_box_init_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInitDistriBox = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row carrying the given box_id, however many there are.
        final String _query = "DELETE FROM distri_box_init_table WHERE box_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DistriBoxInitEntity distriBoxInitEntity) {
    // Room guard that fails fast if this blocking write is called from the context of a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDistriBoxInitEntity.insert(distriBoxInitEntity);
      // Reached only if the insert returns normally; if it throws, endTransaction in finally rolls
      // back and the exception propagates to the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction opens and released only after it ends, so no other caller
    // reuses the statement while it is executing.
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
  public void deleteInitDistriBox(final int boxId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInitDistriBox.acquire();
    int _argIndex = 1;
    // Bound before the transaction begins; the int boxId is widened to long for SQLite.
    _stmt.bindLong(_argIndex, boxId);
    __db.beginTransaction();
    try {
      // If no row has this box_id, nothing is deleted and the call still commits normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInitDistriBox.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DistriBoxInitEntity>> getAllInitDistriBoxes() {
    final String _sql = "SELECT * FROM distri_box_init_table";
    // The query has no arguments, and this single query object is reused for every re-run of the
    // callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only distri_box_init_table is watched, so a committed write there re-runs the query for
    // active observers, including insert, clearTable and deleteInitDistriBox above; false means
    // the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"distri_box_init_table"}, false, new Callable<List<DistriBoxInitEntity>>() {
      @Override
      public List<DistriBoxInitEntity> call() throws Exception {
        // Runs off the main thread each time fresh data is needed; the cursor is closed in finally
        // even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once per run; a missing column throws here instead of a
          // wrong field being read.
          final int _cursorIndexOfIrAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_area_id");
          final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(_cursor, "area_name");
          final int _cursorIndexOfIrFactoryRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_factory_region_id");
          final int _cursorIndexOfFactoryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_region_name");
          final int _cursorIndexOfIrSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_section_id");
          final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_name");
          final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
          final int _cursorIndexOfBoxName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<DistriBoxInitEntity> _result = new ArrayList<DistriBoxInitEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DistriBoxInitEntity _item;
            final int _tmpIrAreaId;
            _tmpIrAreaId = _cursor.getInt(_cursorIndexOfIrAreaId);
            final String _tmpAreaName;
            // Only the text columns and id are null-checked; the int columns are read directly
            // with getInt.
            if (_cursor.isNull(_cursorIndexOfAreaName)) {
              _tmpAreaName = null;
            } else {
              _tmpAreaName = _cursor.getString(_cursorIndexOfAreaName);
            }
            final int _tmpIrFactoryRegionId;
            _tmpIrFactoryRegionId = _cursor.getInt(_cursorIndexOfIrFactoryRegionId);
            final String _tmpFactoryRegionName;
            if (_cursor.isNull(_cursorIndexOfFactoryRegionName)) {
              _tmpFactoryRegionName = null;
            } else {
              _tmpFactoryRegionName = _cursor.getString(_cursorIndexOfFactoryRegionName);
            }
            final int _tmpIrSectionId;
            _tmpIrSectionId = _cursor.getInt(_cursorIndexOfIrSectionId);
            final String _tmpSectionName;
            if (_cursor.isNull(_cursorIndexOfSectionName)) {
              _tmpSectionName = null;
            } else {
              _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
            }
            final int _tmpBoxId;
            _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
            final String _tmpBoxName;
            if (_cursor.isNull(_cursorIndexOfBoxName)) {
              _tmpBoxName = null;
            } else {
              _tmpBoxName = _cursor.getString(_cursorIndexOfBoxName);
            }
            final int _tmpUploaded;
            _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded);
            // Read as a boxed Long so that a NULL column stays null instead of becoming a number.
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // Constructor arguments follow the same column order as the insert statement.
            _item = new DistriBoxInitEntity(_tmpIrAreaId,_tmpAreaName,_tmpIrFactoryRegionId,_tmpFactoryRegionName,_tmpIrSectionId,_tmpSectionName,_tmpBoxId,_tmpBoxName,_tmpUploaded,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object lives as long as this callable, so it is released only when the
        // callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DistriBoxInitEntity>> getInitDistriBoxByUploaded(final int uploaded) {
    final String _sql = "SELECT * FROM distri_box_init_table WHERE uploaded = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // uploaded is bound once here, and every later re-run reuses it, so observing another value
    // takes a new call. For example, getInitDistriBoxByUploaded(0) keeps returning only rows whose
    // uploaded column equals 0.
    _statement.bindLong(_argIndex, uploaded);
    // Watches the whole table, so a write to any row re-runs this filtered query as well, even
    // when the change does not touch the filtered rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"distri_box_init_table"}, false, new Callable<List<DistriBoxInitEntity>>() {
      @Override
      public List<DistriBoxInitEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIrAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_area_id");
          final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(_cursor, "area_name");
          final int _cursorIndexOfIrFactoryRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_factory_region_id");
          final int _cursorIndexOfFactoryRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_region_name");
          final int _cursorIndexOfIrSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_section_id");
          final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_name");
          final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
          final int _cursorIndexOfBoxName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The mapping below matches getAllInitDistriBoxes step for step, so both need the same
          // edit when a column changes.
          final List<DistriBoxInitEntity> _result = new ArrayList<DistriBoxInitEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DistriBoxInitEntity _item;
            final int _tmpIrAreaId;
            _tmpIrAreaId = _cursor.getInt(_cursorIndexOfIrAreaId);
            final String _tmpAreaName;
            if (_cursor.isNull(_cursorIndexOfAreaName)) {
              _tmpAreaName = null;
            } else {
              _tmpAreaName = _cursor.getString(_cursorIndexOfAreaName);
            }
            final int _tmpIrFactoryRegionId;
            _tmpIrFactoryRegionId = _cursor.getInt(_cursorIndexOfIrFactoryRegionId);
            final String _tmpFactoryRegionName;
            if (_cursor.isNull(_cursorIndexOfFactoryRegionName)) {
              _tmpFactoryRegionName = null;
            } else {
              _tmpFactoryRegionName = _cursor.getString(_cursorIndexOfFactoryRegionName);
            }
            final int _tmpIrSectionId;
            _tmpIrSectionId = _cursor.getInt(_cursorIndexOfIrSectionId);
            final String _tmpSectionName;
            if (_cursor.isNull(_cursorIndexOfSectionName)) {
              _tmpSectionName = null;
            } else {
              _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
            }
            final int _tmpBoxId;
            _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
            final String _tmpBoxName;
            if (_cursor.isNull(_cursorIndexOfBoxName)) {
              _tmpBoxName = null;
            } else {
              _tmpBoxName = _cursor.getString(_cursorIndexOfBoxName);
            }
            final int _tmpUploaded;
            _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item = new DistriBoxInitEntity(_tmpIrAreaId,_tmpAreaName,_tmpIrFactoryRegionId,_tmpFactoryRegionName,_tmpIrSectionId,_tmpSectionName,_tmpBoxId,_tmpBoxName,_tmpUploaded,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound query once the LiveData's callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * Empty because every column maps to int, Long or String, none of which needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
