/*
 * Gives Room-backed access to ir_partial_table: inserting rows, deleting one row or all rows,
 * resetting the table's AUTOINCREMENT counter, and reading rows back as observable LiveData lists.
 * Each write runs a precompiled statement inside its own database transaction. Each read binds its
 * arguments once when the method is called; the LiveData then reruns the query on the database
 * whenever a listed table changes. Two reads LEFT JOIN ir_partial_photo_table and turn each joined
 * row into a pair of a partial entity and a photo entity, either of which may be null. A third
 * read groups the same join by box_id to count rows.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements IrPartialDao on top of one RoomDatabase; all statements and queries below go through
 * the __db handle passed to the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IrPartialDao_Impl implements IrPartialDao {
  // Shared by every method and by the insertion adapter and prepared statements; transactions
  // begun on it in one method are independent of those in another.
  private final RoomDatabase __db;

  // Turns an IrPartialEntity into a bound INSERT; built once in the constructor and reused for
  // every insert call.
  private final EntityInsertionAdapter<IrPartialEntity> __insertionAdapterOfIrPartialEntity;

  // Reusable compiled DELETE for all rows; callers must pair each acquire with a release, as
  // clearTable does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Reusable compiled DELETE for one partial_id; its single placeholder is rebound on every
  // deleteIrPartial call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIrPartial;

  // Reusable compiled DELETE on sqlite_sequence; used by resetAutoIncrement.
  private final SharedSQLiteStatement __preparedStmtOfResetAutoIncrement;

  // Wires every statement to the same database so they share its connection and transaction state;
  // no SQL runs here, the queries are only compiled when first acquired.
  public IrPartialDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIrPartialEntity = new EntityInsertionAdapter<IrPartialEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the placeholder positions used by bind below: position 1 is
        // partial_id and position 8 is id. OR ABORT means a constraint conflict stops this
        // statement and throws, and the surrounding transaction in insert is then rolled back.
        return "INSERT OR ABORT INTO `ir_partial_table` (`partial_id`,`partial_name`,`partial_index`,`box_id`,`ir_result_box_partial_id`,`first_partial_image_path`,`ir_box_table_id`,`id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IrPartialEntity value) {
        // Primitive fields are bound directly; each nullable reference field below is bound as SQL
        // NULL when null, since bindString and bindLong take no null.
        stmt.bindLong(1, value.getPartialId());
        if (value.getPartialName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPartialName());
        }
        stmt.bindLong(3, value.getPartialIndex());
        stmt.bindLong(4, value.getBoxId());
        stmt.bindLong(5, value.getIrResultBoxPartialId());
        if (value.getFirstPartialImagePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstPartialImagePath());
        }
        // ir_box_table_id is a nullable Long, so a missing value is stored as NULL rather than 0.
        if (value.getIrBoxTableId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getIrBoxTableId());
        }
        // A null id is written as NULL into the id column; what value the column ends up holding
        // then depends on the table's definition.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of ir_partial_table is removed.
        final String _query = "DELETE FROM ir_partial_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIrPartial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder receives the partialId passed to deleteIrPartial; a value
        // matching no row deletes nothing and raises no error.
        final String _query = "DELETE FROM ir_partial_table WHERE partial_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetAutoIncrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // sqlite_sequence is SQLite's own table of AUTOINCREMENT high-water marks; removing this
        // table's entry makes SQLite choose the next id from the largest id still present.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ir_partial_table'";
        return _query;
      }
    };
  }

  // Inserts one entity in its own transaction; a conflict or any other failure throws and leaves
  // the table unchanged.
  @Override
  public void insert(final IrPartialEntity irPartialEntity) {
    // Blocks a call from inside a suspending Room transaction, where this blocking write could
    // deadlock against it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIrPartialEntity.insert(irPartialEntity);
      // Marking success before the finally block is what makes endTransaction commit; if insert
      // throws, this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes all rows; running resetAutoIncrement right after makes the next generated id start
  // again at 1 because no ids remain in the table.
  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction so the same compiled statement is reused across calls; it is
    // released last, after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned even when the delete throws, otherwise the shared statement would stay checked
      // out.
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  // Deletes the rows whose partial_id equals the argument; photo rows in ir_partial_photo_table
  // are not touched by this statement.
  @Override
  public void deleteIrPartial(final int partialId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIrPartial.acquire();
    int _argIndex = 1;
    // Binding happens before beginTransaction; the statement is reused, so this overwrites
    // whatever partialId the previous call bound.
    _stmt.bindLong(_argIndex, partialId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in every outcome so the next caller can acquire the
      // statement.
      __preparedStmtOfDeleteIrPartial.release(_stmt);
    }
  }

  // Clears the stored AUTOINCREMENT counter for ir_partial_table. Called on a table that still
  // holds rows, new ids continue above the current maximum; called after clearTable, the next id
  // is 1.
  @Override
  public void resetAutoIncrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAutoIncrement.acquire();
    __db.beginTransaction();
    try {
      // Deletes at most the one sqlite_sequence row named ir_partial_table; if none exists the
      // update affects zero rows and succeeds.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAutoIncrement.release(_stmt);
    }
  }

  // Returns every row as LiveData; the query does not run here but each time the LiveData needs a
  // fresh value.
  @Override
  public LiveData<List<IrPartialEntity>> getAllIrPartials() {
    // No ORDER BY, so the order of the returned list is whatever SQLite yields and callers should
    // not rely on it.
    final String _sql = "SELECT * FROM ir_partial_table";
    // Taken from Room's statement pool with zero arguments; it is held for the life of the
    // LiveData and only returned to the pool in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observing ir_partial_table means any insert, delete or clear through this database triggers
    // the callable again and pushes a new list; false means the callable runs without a wrapping
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_partial_table"}, false, new Callable<List<IrPartialEntity>>() {
      @Override
      public List<IrPartialEntity> call() throws Exception {
        // Runs on Room's query executor, not on the thread that called getAllIrPartials.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws
          // immediately instead of reading wrong data.
          final int _cursorIndexOfPartialId = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_id");
          final int _cursorIndexOfPartialName = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_name");
          final int _cursorIndexOfPartialIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_index");
          final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
          final int _cursorIndexOfIrResultBoxPartialId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_result_box_partial_id");
          final int _cursorIndexOfFirstPartialImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "first_partial_image_path");
          final int _cursorIndexOfIrBoxTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_box_table_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // getCount gives the exact row total, so the list never needs to grow while filling; an
          // empty table yields an empty list, never null.
          final List<IrPartialEntity> _result = new ArrayList<IrPartialEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrPartialEntity _item;
            final int _tmpPartialId;
            // partial_id, partial_index, box_id and ir_result_box_partial_id are read as plain
            // ints; the nullable text and Long columns below get an explicit NULL check so NULL
            // stays null.
            _tmpPartialId = _cursor.getInt(_cursorIndexOfPartialId);
            final String _tmpPartialName;
            if (_cursor.isNull(_cursorIndexOfPartialName)) {
              _tmpPartialName = null;
            } else {
              _tmpPartialName = _cursor.getString(_cursorIndexOfPartialName);
            }
            final int _tmpPartialIndex;
            _tmpPartialIndex = _cursor.getInt(_cursorIndexOfPartialIndex);
            final int _tmpBoxId;
            _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
            final int _tmpIrResultBoxPartialId;
            _tmpIrResultBoxPartialId = _cursor.getInt(_cursorIndexOfIrResultBoxPartialId);
            final String _tmpFirstPartialImagePath;
            if (_cursor.isNull(_cursorIndexOfFirstPartialImagePath)) {
              _tmpFirstPartialImagePath = null;
            } else {
              _tmpFirstPartialImagePath = _cursor.getString(_cursorIndexOfFirstPartialImagePath);
            }
            final Long _tmpIrBoxTableId;
            if (_cursor.isNull(_cursorIndexOfIrBoxTableId)) {
              _tmpIrBoxTableId = null;
            } else {
              _tmpIrBoxTableId = _cursor.getLong(_cursorIndexOfIrBoxTableId);
            }
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // Argument order must match the IrPartialEntity constructor, with ir_box_table_id
            // seventh and id last, the same order bind writes them.
            _item = new IrPartialEntity(_tmpPartialId,_tmpPartialName,_tmpPartialIndex,_tmpBoxId,_tmpIrResultBoxPartialId,_tmpFirstPartialImagePath,_tmpIrBoxTableId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a column lookup or constructor
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement only when the callable is garbage collected, because the
        // LiveData may rerun the query many times before then.
        _statement.release();
      }
    });
  }

  // Same row mapping as getAllIrPartials, filtered to one box_id and sorted by partial_index
  // ascending. For boxId 3 with partial_index values 2, 0 and 1, the list comes back in the order
  // 0, 1, 2.
  @Override
  public LiveData<List<IrPartialEntity>> getIrPartialByBoxId(final int boxId) {
    final String _sql = "SELECT * FROM ir_partial_table WHERE box_id = ? ORDER BY partial_index";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The box id is bound once here; every rerun of the LiveData reuses this binding, so a
    // different boxId needs a new call and a new LiveData.
    _statement.bindLong(_argIndex, boxId);
    // Only ir_partial_table is observed, which is the only table this query reads.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_partial_table"}, false, new Callable<List<IrPartialEntity>>() {
      @Override
      public List<IrPartialEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPartialId = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_id");
          final int _cursorIndexOfPartialName = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_name");
          final int _cursorIndexOfPartialIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_index");
          final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
          final int _cursorIndexOfIrResultBoxPartialId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_result_box_partial_id");
          final int _cursorIndexOfFirstPartialImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "first_partial_image_path");
          final int _cursorIndexOfIrBoxTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_box_table_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<IrPartialEntity> _result = new ArrayList<IrPartialEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrPartialEntity _item;
            final int _tmpPartialId;
            _tmpPartialId = _cursor.getInt(_cursorIndexOfPartialId);
            final String _tmpPartialName;
            if (_cursor.isNull(_cursorIndexOfPartialName)) {
              _tmpPartialName = null;
            } else {
              _tmpPartialName = _cursor.getString(_cursorIndexOfPartialName);
            }
            final int _tmpPartialIndex;
            _tmpPartialIndex = _cursor.getInt(_cursorIndexOfPartialIndex);
            final int _tmpBoxId;
            _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
            final int _tmpIrResultBoxPartialId;
            _tmpIrResultBoxPartialId = _cursor.getInt(_cursorIndexOfIrResultBoxPartialId);
            final String _tmpFirstPartialImagePath;
            if (_cursor.isNull(_cursorIndexOfFirstPartialImagePath)) {
              _tmpFirstPartialImagePath = null;
            } else {
              _tmpFirstPartialImagePath = _cursor.getString(_cursorIndexOfFirstPartialImagePath);
            }
            final Long _tmpIrBoxTableId;
            if (_cursor.isNull(_cursorIndexOfIrBoxTableId)) {
              _tmpIrBoxTableId = null;
            } else {
              _tmpIrBoxTableId = _cursor.getLong(_cursorIndexOfIrBoxTableId);
            }
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item = new IrPartialEntity(_tmpPartialId,_tmpPartialName,_tmpPartialIndex,_tmpBoxId,_tmpIrResultBoxPartialId,_tmpFirstPartialImagePath,_tmpIrBoxTableId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the partials of one ir_box_table_id, each paired with its photo from
  // ir_partial_photo_table if one shares its partial_id.
  @Override
  public LiveData<List<IrPartialWithPhoto>> getIrPartialByBoxTableIdWithPhoto(
      final long boxTableId) {
    // Every photo column is aliased with a photo_ prefix and every partial column with partial_ so
    // the two tables' same-named columns (partial_id, id) can be told apart in the cursor. Because
    // of the LEFT JOIN, a partial with no photo still appears once with all photo_ columns NULL,
    // and a partial with two matching photos appears twice.
    final String _sql = "\n"
            + "    SELECT ir_partial_table.*,\n"
            + "           ir_partial_photo_table.partial_id as photo_partial_id,\n"
            + "           ir_partial_photo_table.thermal_image_path as photo_thermal_image_path,\n"
            + "           ir_partial_photo_table.thermal_overheat_rect_image_path as photo_thermal_overheat_rect_image_path,\n"
            + "           ir_partial_photo_table.original_image_path as photo_original_image_path,\n"
            + "           ir_partial_photo_table.original_overheat_rect_image_path as photo_original_overheat_rect_image_path,\n"
            + "           ir_partial_photo_table.csv_file_path as photo_csv_file_path,\n"
            + "           ir_partial_photo_table.highest_temp as photo_highest_temp,\n"
            + "           ir_partial_photo_table.highest_temp_cood_x as photo_highest_temp_cood_x,\n"
            + "           ir_partial_photo_table.highest_temp_cood_y as photo_highest_temp_cood_y,\n"
            + "           ir_partial_photo_table.overheat_region_num as photo_overheat_region_num,\n"
            + "           ir_partial_photo_table.angle as photo_angle,\n"
            + "           ir_partial_photo_table.remark as photo_remark,\n"
            + "           ir_partial_photo_table.take_photo_date as photo_take_photo_date,\n"
            + "           ir_partial_photo_table.id as photo_id,\n"
            + "           ir_partial_table.partial_id as partial_partial_id,\n"
            + "           ir_partial_table.partial_name as partial_partial_name,\n"
            + "           ir_partial_table.partial_index as partial_partial_index,\n"
            + "           ir_partial_table.box_id as partial_box_id,\n"
            + "           ir_partial_table.ir_result_box_partial_id as partial_ir_result_box_partial_id,\n"
            + "           ir_partial_table.first_partial_image_path as partial_first_partial_image_path,\n"
            + "           ir_partial_table.id as partial_id\n"
            + "    FROM ir_partial_table\n"
            + "    LEFT JOIN ir_partial_photo_table ON ir_partial_table.partial_id = ir_partial_photo_table.partial_id\n"
            + "    WHERE ir_partial_table.ir_box_table_id = ?\n"
            + "    ORDER BY partial_index\n";
    // One placeholder, bound to the long boxTableId just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, boxTableId);
    // Both joined tables are observed, so a new or deleted photo refreshes the list as well. The
    // true flag marks the computation as transactional, matching the begin and end calls inside
    // call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_partial_table","ir_partial_photo_table"}, true, new Callable<List<IrPartialWithPhoto>>() {
      @Override
      public List<IrPartialWithPhoto> call() throws Exception {
        // The query and the mapping run inside one transaction so the cursor sees a single
        // consistent state of both tables.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Every alias is resolved to a column position once, before the row loop, and
            // getColumnIndexOrThrow fails fast if the select list and these names drift apart.
            final int _cursorIndexOfPartialId = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_id");
            final int _cursorIndexOfPartialId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_partial_id");
            final int _cursorIndexOfThermalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thermal_image_path");
            final int _cursorIndexOfThermalOverheatRectImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thermal_overheat_rect_image_path");
            final int _cursorIndexOfOriginalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_original_image_path");
            final int _cursorIndexOfOriginalOverheatRectImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_original_overheat_rect_image_path");
            final int _cursorIndexOfCsvFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_csv_file_path");
            final int _cursorIndexOfHighestTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_highest_temp");
            final int _cursorIndexOfHighestTempCoorX = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_highest_temp_cood_x");
            final int _cursorIndexOfHighestTempCoorY = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_highest_temp_cood_y");
            final int _cursorIndexOfOverheatRegionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_overheat_region_num");
            final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_angle");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_remark");
            final int _cursorIndexOfTakePhotoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_take_photo_date");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_id");
            final int _cursorIndexOfPartialId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_partial_id");
            final int _cursorIndexOfPartialName = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_partial_name");
            final int _cursorIndexOfPartialIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_partial_index");
            final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_box_id");
            final int _cursorIndexOfIrResultBoxPartialId = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_ir_result_box_partial_id");
            final int _cursorIndexOfFirstPartialImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_first_partial_image_path");
            final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_id");
            // Sized from getCount; an ir_box_table_id with no partials gives an empty list.
            final List<IrPartialWithPhoto> _result = new ArrayList<IrPartialWithPhoto>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final IrPartialWithPhoto _item;
              final IrPartialEntity _tmpIrPartialEntity;
              // The partial entity is built unless every one of these columns is NULL, so a row
              // that carries any partial value produces a non-null IrPartialEntity.
              if (! (_cursor.isNull(_cursorIndexOfPartialId) && _cursor.isNull(_cursorIndexOfPartialId_2) && _cursor.isNull(_cursorIndexOfPartialName) && _cursor.isNull(_cursorIndexOfPartialIndex) && _cursor.isNull(_cursorIndexOfBoxId) && _cursor.isNull(_cursorIndexOfIrResultBoxPartialId) && _cursor.isNull(_cursorIndexOfFirstPartialImagePath) && _cursor.isNull(_cursorIndexOfId_1))) {
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfPartialId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorIndexOfPartialId);
                }
                final int _tmpPartialId;
                // partial_id is taken from the partial_partial_id alias, which names
                // ir_partial_table.partial_id explicitly rather than the photo table's column.
                _tmpPartialId = _cursor.getInt(_cursorIndexOfPartialId_2);
                final String _tmpPartialName;
                if (_cursor.isNull(_cursorIndexOfPartialName)) {
                  _tmpPartialName = null;
                } else {
                  _tmpPartialName = _cursor.getString(_cursorIndexOfPartialName);
                }
                final int _tmpPartialIndex;
                _tmpPartialIndex = _cursor.getInt(_cursorIndexOfPartialIndex);
                final int _tmpBoxId;
                _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
                final int _tmpIrResultBoxPartialId;
                _tmpIrResultBoxPartialId = _cursor.getInt(_cursorIndexOfIrResultBoxPartialId);
                final String _tmpFirstPartialImagePath;
                if (_cursor.isNull(_cursorIndexOfFirstPartialImagePath)) {
                  _tmpFirstPartialImagePath = null;
                } else {
                  _tmpFirstPartialImagePath = _cursor.getString(_cursorIndexOfFirstPartialImagePath);
                }
                final Long _tmpIrBoxTableId;
                if (_cursor.isNull(_cursorIndexOfId_1)) {
                  _tmpIrBoxTableId = null;
                } else {
                  _tmpIrBoxTableId = _cursor.getLong(_cursorIndexOfId_1);
                }
                _tmpIrPartialEntity = new IrPartialEntity(_tmpPartialId,_tmpPartialName,_tmpPartialIndex,_tmpBoxId,_tmpIrResultBoxPartialId,_tmpFirstPartialImagePath,null,_tmpId);
              } else {
                _tmpIrPartialEntity = null;
              }
              final IrPartialPhotoEntity _tmpIrPartialPhotoEntity;
              // Null only when all photo_ columns are NULL, which is exactly what the LEFT JOIN
              // returns for a partial with no matching photo. For a partial with no photo the item
              // is built with a null IrPartialPhotoEntity.
              if (! (_cursor.isNull(_cursorIndexOfPartialId_1) && _cursor.isNull(_cursorIndexOfThermalImagePath) && _cursor.isNull(_cursorIndexOfThermalOverheatRectImagePath) && _cursor.isNull(_cursorIndexOfOriginalImagePath) && _cursor.isNull(_cursorIndexOfOriginalOverheatRectImagePath) && _cursor.isNull(_cursorIndexOfCsvFilePath) && _cursor.isNull(_cursorIndexOfHighestTemp) && _cursor.isNull(_cursorIndexOfHighestTempCoorX) && _cursor.isNull(_cursorIndexOfHighestTempCoorY) && _cursor.isNull(_cursorIndexOfOverheatRegionNum) && _cursor.isNull(_cursorIndexOfAngle) && _cursor.isNull(_cursorIndexOfRemark) && _cursor.isNull(_cursorIndexOfTakePhotoDate) && _cursor.isNull(_cursorIndexOfId))) {
                final int _tmpPartialId_1;
                _tmpPartialId_1 = _cursor.getInt(_cursorIndexOfPartialId_1);
                final String _tmpThermalImagePath;
                if (_cursor.isNull(_cursorIndexOfThermalImagePath)) {
                  _tmpThermalImagePath = null;
                } else {
                  _tmpThermalImagePath = _cursor.getString(_cursorIndexOfThermalImagePath);
                }
                final String _tmpThermalOverheatRectImagePath;
                if (_cursor.isNull(_cursorIndexOfThermalOverheatRectImagePath)) {
                  _tmpThermalOverheatRectImagePath = null;
                } else {
                  _tmpThermalOverheatRectImagePath = _cursor.getString(_cursorIndexOfThermalOverheatRectImagePath);
                }
                final String _tmpOriginalImagePath;
                if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
                  _tmpOriginalImagePath = null;
                } else {
                  _tmpOriginalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath);
                }
                final String _tmpOriginalOverheatRectImagePath;
                if (_cursor.isNull(_cursorIndexOfOriginalOverheatRectImagePath)) {
                  _tmpOriginalOverheatRectImagePath = null;
                } else {
                  _tmpOriginalOverheatRectImagePath = _cursor.getString(_cursorIndexOfOriginalOverheatRectImagePath);
                }
                final String _tmpCsvFilePath;
                if (_cursor.isNull(_cursorIndexOfCsvFilePath)) {
                  _tmpCsvFilePath = null;
                } else {
                  _tmpCsvFilePath = _cursor.getString(_cursorIndexOfCsvFilePath);
                }
                final double _tmpHighestTemp;
                // highest_temp is read as a double and the coordinate, region count and angle
                // columns as ints, with no NULL check on these primitives.
                _tmpHighestTemp = _cursor.getDouble(_cursorIndexOfHighestTemp);
                final int _tmpHighestTempCoorX;
                _tmpHighestTempCoorX = _cursor.getInt(_cursorIndexOfHighestTempCoorX);
                final int _tmpHighestTempCoorY;
                _tmpHighestTempCoorY = _cursor.getInt(_cursorIndexOfHighestTempCoorY);
                final int _tmpOverheatRegionNum;
                _tmpOverheatRegionNum = _cursor.getInt(_cursorIndexOfOverheatRegionNum);
                final int _tmpAngle;
                _tmpAngle = _cursor.getInt(_cursorIndexOfAngle);
                final String _tmpRemark;
                if (_cursor.isNull(_cursorIndexOfRemark)) {
                  _tmpRemark = null;
                } else {
                  _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                }
                final String _tmpTakePhotoDate;
                if (_cursor.isNull(_cursorIndexOfTakePhotoDate)) {
                  _tmpTakePhotoDate = null;
                } else {
                  _tmpTakePhotoDate = _cursor.getString(_cursorIndexOfTakePhotoDate);
                }
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfId);
                }
                _tmpIrPartialPhotoEntity = new IrPartialPhotoEntity(_tmpPartialId_1,_tmpThermalImagePath,_tmpThermalOverheatRectImagePath,_tmpOriginalImagePath,_tmpOriginalOverheatRectImagePath,_tmpCsvFilePath,_tmpHighestTemp,_tmpHighestTempCoorX,_tmpHighestTempCoorY,_tmpOverheatRegionNum,_tmpAngle,_tmpRemark,_tmpTakePhotoDate,_tmpId_1);
              } else {
                _tmpIrPartialPhotoEntity = null;
              }
              // Photo first, partial second; each cursor row gives one item, so a partial with
              // several photos appears once per photo, each time as a separate IrPartialEntity
              // instance.
              _item = new IrPartialWithPhoto(_tmpIrPartialPhotoEntity,_tmpIrPartialEntity);
              _result.add(_item);
            }
            // Marked successful only after every row is mapped; an exception anywhere in the loop
            // skips this and endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // Ends the transaction after the cursor is closed, in every outcome.
          __db.endTransaction();
        }
      }

      // Releases the pooled statement once the LiveData's callable is collected, not after each
      // run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same join and mapping as getIrPartialByBoxTableIdWithPhoto, but matching any ir_box_table_id
  // in the given list; results from all ids are merged into one list sorted by partial_index.
  @Override
  public LiveData<List<IrPartialWithPhoto>> getIrPartialPhotoByInBoxTableId(
      final List<Long> boxTableId) {
    // The SQL is built at call time because the number of IN placeholders depends on the list
    // size.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("    SELECT ir_partial_table.*,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.partial_id as photo_partial_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.thermal_image_path as photo_thermal_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.thermal_overheat_rect_image_path as photo_thermal_overheat_rect_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.original_image_path as photo_original_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.original_overheat_rect_image_path as photo_original_overheat_rect_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.csv_file_path as photo_csv_file_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.highest_temp as photo_highest_temp,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.highest_temp_cood_x as photo_highest_temp_cood_x,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.highest_temp_cood_y as photo_highest_temp_cood_y,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.overheat_region_num as photo_overheat_region_num,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.angle as photo_angle,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.remark as photo_remark,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.take_photo_date as photo_take_photo_date,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_photo_table.id as photo_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_table.partial_id as partial_partial_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_table.partial_name as partial_partial_name,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_table.partial_index as partial_partial_index,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_table.box_id as partial_box_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_table.ir_result_box_partial_id as partial_ir_result_box_partial_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_table.first_partial_image_path as partial_first_partial_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("           ir_partial_table.id as partial_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("    FROM ir_partial_table");
    _stringBuilder.append("\n");
    _stringBuilder.append("    LEFT JOIN ir_partial_photo_table ON ir_partial_table.partial_id = ir_partial_photo_table.partial_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("    WHERE ir_partial_table.ir_box_table_id IN (");
    // boxTableId must be non-null, since size is called on it directly.
    final int _inputSize = boxTableId.size();
    // Appends one comma-separated placeholder per element: a list of 3 ids yields "?,?,?". An
    // empty list yields "IN ()", which SQLite accepts and which matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ORDER BY partial_index");
    _stringBuilder.append("\n");
    final String _sql = _stringBuilder.toString();
    // Exactly one bound argument per list element, so _argCount equals the placeholder count
    // appended above.
    final int _argCount = 0 + _inputSize;
    // The pooled statement is sized for this call's argument count; every call produces a new SQL
    // string and a new statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds elements in list order to positions 1..n; for [7, 9] position 1 gets 7 and position 2
    // gets 9.
    for (Long _item : boxTableId) {
      // A null element is bound as NULL; in an IN list NULL equals nothing, so it matches no rows
      // and does not fail the query.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Observes both joined tables; the bound ids stay fixed for the life of this LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_partial_table","ir_partial_photo_table"}, true, new Callable<List<IrPartialWithPhoto>>() {
      @Override
      public List<IrPartialWithPhoto> call() throws Exception {
        // Query and mapping share one transaction so both tables are read in one consistent state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfPartialId = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_id");
            final int _cursorIndexOfPartialId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_partial_id");
            final int _cursorIndexOfThermalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thermal_image_path");
            final int _cursorIndexOfThermalOverheatRectImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_thermal_overheat_rect_image_path");
            final int _cursorIndexOfOriginalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_original_image_path");
            final int _cursorIndexOfOriginalOverheatRectImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_original_overheat_rect_image_path");
            final int _cursorIndexOfCsvFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_csv_file_path");
            final int _cursorIndexOfHighestTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_highest_temp");
            final int _cursorIndexOfHighestTempCoorX = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_highest_temp_cood_x");
            final int _cursorIndexOfHighestTempCoorY = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_highest_temp_cood_y");
            final int _cursorIndexOfOverheatRegionNum = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_overheat_region_num");
            final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_angle");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_remark");
            final int _cursorIndexOfTakePhotoDate = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_take_photo_date");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_id");
            final int _cursorIndexOfPartialId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_partial_id");
            final int _cursorIndexOfPartialName = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_partial_name");
            final int _cursorIndexOfPartialIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_partial_index");
            final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_box_id");
            final int _cursorIndexOfIrResultBoxPartialId = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_ir_result_box_partial_id");
            final int _cursorIndexOfFirstPartialImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_first_partial_image_path");
            final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "partial_id");
            final List<IrPartialWithPhoto> _result = new ArrayList<IrPartialWithPhoto>(_cursor.getCount());
            // Loop body is the same per-row mapping as in getIrPartialByBoxTableIdWithPhoto; the
            // item variable is named _item_1 because _item is already taken by the binding loop
            // above.
            while(_cursor.moveToNext()) {
              final IrPartialWithPhoto _item_1;
              final IrPartialEntity _tmpIrPartialEntity;
              // Non-null partial entity unless every listed partial column in this row is NULL.
              if (! (_cursor.isNull(_cursorIndexOfPartialId) && _cursor.isNull(_cursorIndexOfPartialId_2) && _cursor.isNull(_cursorIndexOfPartialName) && _cursor.isNull(_cursorIndexOfPartialIndex) && _cursor.isNull(_cursorIndexOfBoxId) && _cursor.isNull(_cursorIndexOfIrResultBoxPartialId) && _cursor.isNull(_cursorIndexOfFirstPartialImagePath) && _cursor.isNull(_cursorIndexOfId_1))) {
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfPartialId)) {
                  _tmpId = null;
                } else {
                  _tmpId = _cursor.getLong(_cursorIndexOfPartialId);
                }
                final int _tmpPartialId;
                _tmpPartialId = _cursor.getInt(_cursorIndexOfPartialId_2);
                final String _tmpPartialName;
                if (_cursor.isNull(_cursorIndexOfPartialName)) {
                  _tmpPartialName = null;
                } else {
                  _tmpPartialName = _cursor.getString(_cursorIndexOfPartialName);
                }
                final int _tmpPartialIndex;
                _tmpPartialIndex = _cursor.getInt(_cursorIndexOfPartialIndex);
                final int _tmpBoxId;
                _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
                final int _tmpIrResultBoxPartialId;
                _tmpIrResultBoxPartialId = _cursor.getInt(_cursorIndexOfIrResultBoxPartialId);
                final String _tmpFirstPartialImagePath;
                if (_cursor.isNull(_cursorIndexOfFirstPartialImagePath)) {
                  _tmpFirstPartialImagePath = null;
                } else {
                  _tmpFirstPartialImagePath = _cursor.getString(_cursorIndexOfFirstPartialImagePath);
                }
                final Long _tmpIrBoxTableId;
                if (_cursor.isNull(_cursorIndexOfId_1)) {
                  _tmpIrBoxTableId = null;
                } else {
                  _tmpIrBoxTableId = _cursor.getLong(_cursorIndexOfId_1);
                }
                _tmpIrPartialEntity = new IrPartialEntity(_tmpPartialId,_tmpPartialName,_tmpPartialIndex,_tmpBoxId,_tmpIrResultBoxPartialId,_tmpFirstPartialImagePath,null,_tmpId);
              } else {
                _tmpIrPartialEntity = null;
              }
              final IrPartialPhotoEntity _tmpIrPartialPhotoEntity;
              // Null photo entity when the LEFT JOIN found no photo row for this partial, so every
              // photo_ column is NULL.
              if (! (_cursor.isNull(_cursorIndexOfPartialId_1) && _cursor.isNull(_cursorIndexOfThermalImagePath) && _cursor.isNull(_cursorIndexOfThermalOverheatRectImagePath) && _cursor.isNull(_cursorIndexOfOriginalImagePath) && _cursor.isNull(_cursorIndexOfOriginalOverheatRectImagePath) && _cursor.isNull(_cursorIndexOfCsvFilePath) && _cursor.isNull(_cursorIndexOfHighestTemp) && _cursor.isNull(_cursorIndexOfHighestTempCoorX) && _cursor.isNull(_cursorIndexOfHighestTempCoorY) && _cursor.isNull(_cursorIndexOfOverheatRegionNum) && _cursor.isNull(_cursorIndexOfAngle) && _cursor.isNull(_cursorIndexOfRemark) && _cursor.isNull(_cursorIndexOfTakePhotoDate) && _cursor.isNull(_cursorIndexOfId))) {
                final int _tmpPartialId_1;
                _tmpPartialId_1 = _cursor.getInt(_cursorIndexOfPartialId_1);
                final String _tmpThermalImagePath;
                if (_cursor.isNull(_cursorIndexOfThermalImagePath)) {
                  _tmpThermalImagePath = null;
                } else {
                  _tmpThermalImagePath = _cursor.getString(_cursorIndexOfThermalImagePath);
                }
                final String _tmpThermalOverheatRectImagePath;
                if (_cursor.isNull(_cursorIndexOfThermalOverheatRectImagePath)) {
                  _tmpThermalOverheatRectImagePath = null;
                } else {
                  _tmpThermalOverheatRectImagePath = _cursor.getString(_cursorIndexOfThermalOverheatRectImagePath);
                }
                final String _tmpOriginalImagePath;
                if (_cursor.isNull(_cursorIndexOfOriginalImagePath)) {
                  _tmpOriginalImagePath = null;
                } else {
                  _tmpOriginalImagePath = _cursor.getString(_cursorIndexOfOriginalImagePath);
                }
                final String _tmpOriginalOverheatRectImagePath;
                if (_cursor.isNull(_cursorIndexOfOriginalOverheatRectImagePath)) {
                  _tmpOriginalOverheatRectImagePath = null;
                } else {
                  _tmpOriginalOverheatRectImagePath = _cursor.getString(_cursorIndexOfOriginalOverheatRectImagePath);
                }
                final String _tmpCsvFilePath;
                if (_cursor.isNull(_cursorIndexOfCsvFilePath)) {
                  _tmpCsvFilePath = null;
                } else {
                  _tmpCsvFilePath = _cursor.getString(_cursorIndexOfCsvFilePath);
                }
                final double _tmpHighestTemp;
                _tmpHighestTemp = _cursor.getDouble(_cursorIndexOfHighestTemp);
                final int _tmpHighestTempCoorX;
                _tmpHighestTempCoorX = _cursor.getInt(_cursorIndexOfHighestTempCoorX);
                final int _tmpHighestTempCoorY;
                _tmpHighestTempCoorY = _cursor.getInt(_cursorIndexOfHighestTempCoorY);
                final int _tmpOverheatRegionNum;
                _tmpOverheatRegionNum = _cursor.getInt(_cursorIndexOfOverheatRegionNum);
                final int _tmpAngle;
                _tmpAngle = _cursor.getInt(_cursorIndexOfAngle);
                final String _tmpRemark;
                if (_cursor.isNull(_cursorIndexOfRemark)) {
                  _tmpRemark = null;
                } else {
                  _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                }
                final String _tmpTakePhotoDate;
                if (_cursor.isNull(_cursorIndexOfTakePhotoDate)) {
                  _tmpTakePhotoDate = null;
                } else {
                  _tmpTakePhotoDate = _cursor.getString(_cursorIndexOfTakePhotoDate);
                }
                final Long _tmpId_1;
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpId_1 = null;
                } else {
                  _tmpId_1 = _cursor.getLong(_cursorIndexOfId);
                }
                _tmpIrPartialPhotoEntity = new IrPartialPhotoEntity(_tmpPartialId_1,_tmpThermalImagePath,_tmpThermalOverheatRectImagePath,_tmpOriginalImagePath,_tmpOriginalOverheatRectImagePath,_tmpCsvFilePath,_tmpHighestTemp,_tmpHighestTempCoorX,_tmpHighestTempCoorY,_tmpOverheatRegionNum,_tmpAngle,_tmpRemark,_tmpTakePhotoDate,_tmpId_1);
              } else {
                _tmpIrPartialPhotoEntity = null;
              }
              // One item per joined row; a partial matching two photos yields two items.
              _item_1 = new IrPartialWithPhoto(_tmpIrPartialPhotoEntity,_tmpIrPartialEntity);
              _result.add(_item_1);
            }
            // Commits only after the whole cursor is mapped; a failure before this line ends in
            // rollback.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // For the given ir_box_table_id values, returns one row per box_id with two counts taken over
  // the LEFT JOIN of partials and photos.
  @Override
  public LiveData<List<IrPartialPhotoCount>> getIrPartialPhotoCount(final List<Long> boxTableId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    // count(box_id) counts joined rows, not distinct partials, and count of the photo partial_id
    // counts only rows where a photo matched. Example: box 5 has two partials, one with two photos
    // and one with none; the join gives 3 rows, so fst_num is 3 and sec_num is 2.
    _stringBuilder.append("        select box_id, count(box_id) as fst_num, count(ir_partial_photo_table.partial_id) as sec_num from ir_partial_table");
    _stringBuilder.append("\n");
    _stringBuilder.append("        LEFT JOIN ir_partial_photo_table ON ir_partial_table.partial_id = ir_partial_photo_table.partial_id");
    _stringBuilder.append("\n");
    // Filled with one placeholder per list element; an empty list gives IN () and an empty result.
    _stringBuilder.append("        where ir_box_table_id in (");
    final int _inputSize = boxTableId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Each distinct box_id among the matching partials becomes one output row; a box with no
    // matching partials produces no row at all.
    _stringBuilder.append("        group by box_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // Argument count equals the list size, one per placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Elements are bound in list order; null elements bind NULL and match nothing.
    for (Long _item : boxTableId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Refreshes when either joined table changes; false means no wrapping transaction, since this
    // single grouped query is read in one pass.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_partial_table","ir_partial_photo_table"}, false, new Callable<List<IrPartialPhotoCount>>() {
      @Override
      public List<IrPartialPhotoCount> call() throws Exception {
        // Unlike the join-mapping methods, no column-name lookup is done; columns are read by
        // position in select order.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<IrPartialPhotoCount> _result = new ArrayList<IrPartialPhotoCount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrPartialPhotoCount _item_1;
            final int _tmpBox_id;
            // Positions 0, 1 and 2 are box_id, fst_num and sec_num as listed in the select clause;
            // reordering that clause would silently swap these values.
            _tmpBox_id = _cursor.getInt(0);
            final int _tmpFst_num;
            _tmpFst_num = _cursor.getInt(1);
            final int _tmpSec_num;
            _tmpSec_num = _cursor.getInt(2);
            // Argument order follows the select list: box id, then total joined rows, then rows
            // with a matching photo.
            _item_1 = new IrPartialPhotoCount(_tmpBox_id,_tmpFst_num,_tmpSec_num);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement when the callable is collected, after the LiveData can no
      // longer rerun it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list, so this DAO declares no type converter classes for its queries.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
