/*
 * Maps rows of ir_box_table to and from IrBoxEntity for a Room database, covering inserts, state
 * updates, deletes, table clearing and reads. The constructor builds one insertion adapter and six
 * reusable SQL statements on the given database. Each write method acquires its statement, binds
 * arguments, runs it inside a transaction and releases it. Read methods either return LiveData
 * that reruns its query when the watched tables change, or query once on the calling thread.
 * Booleans are stored as 0 or 1, and nullable columns map to null boxed values.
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
 * Each SharedSQLiteStatement field compiles its SQL once and hands the same statement back through
 * acquire/release, so a method must release what it acquired before the statement can be reused.
 */
public final class IrBoxDao_Impl implements IrBoxDao {
  /**
   * Every statement, query and transaction in this class runs against this database; the LiveData
   * queries also register with its invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR ABORT, so a constraint conflict such as a duplicate key fails the statement and
   * throws instead of replacing or skipping the row.
   */
  private final EntityInsertionAdapter<IrBoxEntity> __insertionAdapterOfIrBoxEntity;

  private final SharedSQLiteStatement __updateIrBoxByIdStatement;

  private final SharedSQLiteStatement __clearTableStatement;

  private final SharedSQLiteStatement __deleteIrBoxStatement;

  private final SharedSQLiteStatement __deleteIrBox1Statement;

  private final SharedSQLiteStatement __clearAllTableStatement;

  private final SharedSQLiteStatement __resetAutoIncrementStatement;

  public IrBoxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind indices 1 to 9 must follow the column order in the INSERT text; adding or moving a
    // column means changing both places together.
    this.__insertionAdapterOfIrBoxEntity = new EntityInsertionAdapter<IrBoxEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ir_box_table` (`box_id`,`box_name`,`box_index`,`box_state`,`section_id`,`project_id`,`ir_result_box_id`,`ir_section_table_id`,`id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IrBoxEntity value) {
        stmt.bindLong(1, value.getBoxId());
        if (value.getBoxName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBoxName());
        }
        stmt.bindLong(3, value.getBoxIndex());
        final int _tmp;
        // The boolean is stored as an integer, e.g. true becomes 1 and false becomes 0; the
        // readers below turn any nonzero value back into true.
        _tmp = value.getBoxState() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getSectionId());
        stmt.bindLong(6, value.getProjectId());
        // The three nullable key fields are bound as SQL NULL when absent instead of being
        // unboxed, which would throw a NullPointerException.
        if (value.getIrResultBoxId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getIrResultBoxId());
        }
        if (value.getIrSectionTableId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getIrSectionTableId());
        }
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__updateIrBoxByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ir_box_table SET box_state = ? WHERE id = ?";
        return _query;
      }
    };
    this.__clearTableStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with box_id greater than 0 are removed, so rows whose box_id is 0 or negative
        // survive this, unlike clearAllTable.
        final String _query = "DELETE FROM ir_box_table WHERE box_id > 0";
        return _query;
      }
    };
    this.__deleteIrBoxStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the project and box pair rather than the row id, so every row sharing that
        // pair is removed.
        final String _query = "DELETE FROM ir_box_table WHERE project_id = ? AND box_id = ?";
        return _query;
      }
    };
    this.__deleteIrBox1Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_box_table WHERE id = ?";
        return _query;
      }
    };
    this.__clearAllTableStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_box_table";
        return _query;
      }
    };
    this.__resetAutoIncrementStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes this table's counter from sqlite_sequence; for an AUTOINCREMENT table that is
        // empty, SQLite then starts new keys again at 1.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ir_box_table'";
        return _query;
      }
    };
  }

  @Override
  public long insert(final IrBoxEntity irBoxEntity) {
    // Room throws here if the thread is inside a coroutine-based transaction, where this blocking
    // call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the new row; the Long is unboxed on return.
      final Long _result = __insertionAdapterOfIrBoxEntity.insertAndReturnId(irBoxEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateIrBoxById(final long boxId, final boolean boxState) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the finally block, so it is handed back even when execution
    // throws.
    final SupportSQLiteStatement _stmt = __updateIrBoxByIdStatement.acquire();
    // box_state is bound to the first placeholder and the key to the second, matching the SET ...
    // WHERE order; note that the boxId parameter is compared with the id column, not box_id.
    int _argIndex = 1;
    final int _tmp;
    _tmp = boxState ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, boxId);
    // Binding happens before the transaction starts; only execution and commit sit inside it.
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an id that matches nothing finishes without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateIrBoxByIdStatement.release(_stmt);
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __clearTableStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __clearTableStatement.release(_stmt);
    }
  }

  @Override
  public void deleteIrBox(final int projectId, final int boxId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteIrBoxStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, projectId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, boxId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteIrBoxStatement.release(_stmt);
    }
  }

  @Override
  public void deleteIrBox(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteIrBox1Statement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteIrBox1Statement.release(_stmt);
    }
  }

  @Override
  public void clearAllTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __clearAllTableStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __clearAllTableStatement.release(_stmt);
    }
  }

  @Override
  public void resetAutoIncrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __resetAutoIncrementStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __resetAutoIncrementStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<IrBoxEntity>> getAllIrBoxes() {
    final String _sql = "SELECT * FROM ir_box_table";
    // The query has no placeholders, so zero arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the callable runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_box_table"}, false, new Callable<List<IrBoxEntity>>() {
      @Override
      public List<IrBoxEntity> call() throws Exception {
        // Runs without a cancellation signal; the cursor is closed in finally whether mapping
        // succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, and a missing column throws
          // before any row is read.
          final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
          final int _cursorIndexOfBoxName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
          final int _cursorIndexOfBoxIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "box_index");
          final int _cursorIndexOfBoxState = CursorUtil.getColumnIndexOrThrow(_cursor, "box_state");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfIrResultBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_result_box_id");
          final int _cursorIndexOfIrSectionTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_section_table_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized from the cursor count so it does not grow while rows are added.
          final List<IrBoxEntity> _result = new ArrayList<IrBoxEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrBoxEntity _item;
            final int _tmpBoxId;
            _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
            final String _tmpBoxName;
            if (_cursor.isNull(_cursorIndexOfBoxName)) {
              _tmpBoxName = null;
            } else {
              _tmpBoxName = _cursor.getString(_cursorIndexOfBoxName);
            }
            final int _tmpBoxIndex;
            _tmpBoxIndex = _cursor.getInt(_cursorIndexOfBoxIndex);
            final boolean _tmpBoxState;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBoxState);
            // Any nonzero stored value reads as true, e.g. 1 gives true and 0 gives false.
            _tmpBoxState = _tmp != 0;
            final int _tmpSectionId;
            _tmpSectionId = _cursor.getInt(_cursorIndexOfSectionId);
            final int _tmpProjectId;
            _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            final Integer _tmpIrResultBoxId;
            // Each nullable column is checked with isNull first so a SQL NULL becomes null rather
            // than a numeric default.
            if (_cursor.isNull(_cursorIndexOfIrResultBoxId)) {
              _tmpIrResultBoxId = null;
            } else {
              _tmpIrResultBoxId = _cursor.getInt(_cursorIndexOfIrResultBoxId);
            }
            final Long _tmpIrSectionTableId;
            if (_cursor.isNull(_cursorIndexOfIrSectionTableId)) {
              _tmpIrSectionTableId = null;
            } else {
              _tmpIrSectionTableId = _cursor.getLong(_cursorIndexOfIrSectionTableId);
            }
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // Constructor arguments follow the entity's field order, which here matches the
            // table's column order.
            _item = new IrBoxEntity(_tmpBoxId,_tmpBoxName,_tmpBoxIndex,_tmpBoxState,_tmpSectionId,_tmpProjectId,_tmpIrResultBoxId,_tmpIrSectionTableId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query statement is released only when the callable is garbage collected, since the
      // LiveData may run it many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Selects the boxes of one project and section, each paired with whether a matching row exists
   * in ir_box_star_table for the same project and box_id.
   */
  @Override
  public LiveData<List<IrBoxDao.IrBoxWithStar>> getIrBoxBySectionTableId(final int projectId,
      final int sectionId) {
    // The LEFT JOIN keeps boxes with no star row, and the CASE turns the missing join into false;
    // if several star rows match one box, that box appears once per star row.
    final String _sql = "\n"
            + "        SELECT\n"
            + "            ir_box_table.* ,\n"
            + "            CASE\n"
            + "                WHEN ir_box_star_table.id IS NULL THEN false\n"
            + "                ELSE true\n"
            + "            END AS star_state\n"
            + "        FROM ir_box_table\n"
            + "            LEFT JOIN ir_box_star_table ON ir_box_table.project_id = ir_box_star_table.project_id AND ir_box_table.box_id = ir_box_star_table.box_id\n"
            + "        WHERE ir_box_table.project_id = ? AND ir_box_table.section_id = ? ORDER BY box_index\n"
            + "    ";
    // Two placeholders are reserved, bound in order to projectId and then sectionId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sectionId);
    // Watching both tables means that starring or unstarring a box refreshes the list, not just
    // box edits.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_box_table","ir_box_star_table"}, false, new Callable<List<IrBoxDao.IrBoxWithStar>>() {
      @Override
      public List<IrBoxDao.IrBoxWithStar> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
          final int _cursorIndexOfBoxName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
          final int _cursorIndexOfBoxIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "box_index");
          final int _cursorIndexOfBoxState = CursorUtil.getColumnIndexOrThrow(_cursor, "box_state");
          final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfIrResultBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_result_box_id");
          final int _cursorIndexOfIrSectionTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_section_table_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // star_state is the alias produced by the CASE expression, not a column of either table.
          final int _cursorIndexOfStarState = CursorUtil.getColumnIndexOrThrow(_cursor, "star_state");
          final List<IrBoxDao.IrBoxWithStar> _result = new ArrayList<IrBoxDao.IrBoxWithStar>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrBoxDao.IrBoxWithStar _item;
            final IrBoxEntity _tmpIrBoxEntity;
            // The entity is only null when every one of its columns is null
            if (! (_cursor.isNull(_cursorIndexOfBoxId) && _cursor.isNull(_cursorIndexOfBoxName) && _cursor.isNull(_cursorIndexOfBoxIndex) && _cursor.isNull(_cursorIndexOfBoxState) && _cursor.isNull(_cursorIndexOfSectionId) && _cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfIrResultBoxId) && _cursor.isNull(_cursorIndexOfIrSectionTableId) && _cursor.isNull(_cursorIndexOfId))) {
              // This branch runs when at least one entity column is non-null, which is the case
              // for any row coming from ir_box_table.
              final int _tmpBoxId;
              _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
              final String _tmpBoxName;
              if (_cursor.isNull(_cursorIndexOfBoxName)) {
                _tmpBoxName = null;
              } else {
                _tmpBoxName = _cursor.getString(_cursorIndexOfBoxName);
              }
              final int _tmpBoxIndex;
              _tmpBoxIndex = _cursor.getInt(_cursorIndexOfBoxIndex);
              final boolean _tmpBoxState;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBoxState);
              _tmpBoxState = _tmp != 0;
              final int _tmpSectionId;
              _tmpSectionId = _cursor.getInt(_cursorIndexOfSectionId);
              final int _tmpProjectId;
              _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
              final Integer _tmpIrResultBoxId;
              if (_cursor.isNull(_cursorIndexOfIrResultBoxId)) {
                _tmpIrResultBoxId = null;
              } else {
                _tmpIrResultBoxId = _cursor.getInt(_cursorIndexOfIrResultBoxId);
              }
              final Long _tmpIrSectionTableId;
              if (_cursor.isNull(_cursorIndexOfIrSectionTableId)) {
                _tmpIrSectionTableId = null;
              } else {
                _tmpIrSectionTableId = _cursor.getLong(_cursorIndexOfIrSectionTableId);
              }
              final Long _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(_cursorIndexOfId);
              }
              _tmpIrBoxEntity = new IrBoxEntity(_tmpBoxId,_tmpBoxName,_tmpBoxIndex,_tmpBoxState,_tmpSectionId,_tmpProjectId,_tmpIrResultBoxId,_tmpIrSectionTableId,_tmpId);
            } else  {
              // The pair is still built with a null entity so the star state of the row is not
              // lost.
              _tmpIrBoxEntity = null;
            }
            final boolean _tmpStarState;
            final int _tmp_1;
            // SQLite stores the CASE result false or true as 0 or 1, so the comparison with 0
            // yields the boolean.
            _tmp_1 = _cursor.getInt(_cursorIndexOfStarState);
            _tmpStarState = _tmp_1 != 0;
            _item = new IrBoxDao.IrBoxWithStar(_tmpIrBoxEntity,_tmpStarState);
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

  @Override
  public LiveData<List<IrBoxDao.IrBoxId>> getIrBoxIdById(final List<Long> boxId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT id, box_id FROM ir_box_table WHERE id IN (");
    final int _inputSize = boxId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : boxId) {
      // A null element is bound as SQL NULL, which never matches under IN, so it adds no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only ir_box_table is watched, so the id list is requeried after writes to that table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_box_table"}, false, new Callable<List<IrBoxDao.IrBoxId>>() {
      @Override
      public List<IrBoxDao.IrBoxId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<IrBoxDao.IrBoxId> _result = new ArrayList<IrBoxDao.IrBoxId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrBoxDao.IrBoxId _item_1;
            final long _tmpId;
            // Columns are read by position because the SELECT lists id first and box_id second;
            // changing that order breaks this mapping.
            _tmpId = _cursor.getLong(0);
            final int _tmpBoxId;
            _tmpBoxId = _cursor.getInt(1);
            _item_1 = new IrBoxDao.IrBoxId(_tmpId,_tmpBoxId);
            _result.add(_item_1);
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

  @Override
  public IrBoxEntity getIrBoxById(final long boxId) {
    final String _sql = "SELECT * FROM ir_box_table WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, boxId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
      final int _cursorIndexOfBoxName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
      final int _cursorIndexOfBoxIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "box_index");
      final int _cursorIndexOfBoxState = CursorUtil.getColumnIndexOrThrow(_cursor, "box_state");
      final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfIrResultBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_result_box_id");
      final int _cursorIndexOfIrSectionTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_section_table_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final IrBoxEntity _result;
      // Only the first matching row is mapped; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpBoxId;
        _tmpBoxId = _cursor.getInt(_cursorIndexOfBoxId);
        final String _tmpBoxName;
        if (_cursor.isNull(_cursorIndexOfBoxName)) {
          _tmpBoxName = null;
        } else {
          _tmpBoxName = _cursor.getString(_cursorIndexOfBoxName);
        }
        final int _tmpBoxIndex;
        _tmpBoxIndex = _cursor.getInt(_cursorIndexOfBoxIndex);
        final boolean _tmpBoxState;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBoxState);
        _tmpBoxState = _tmp != 0;
        final int _tmpSectionId;
        _tmpSectionId = _cursor.getInt(_cursorIndexOfSectionId);
        final int _tmpProjectId;
        _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
        final Integer _tmpIrResultBoxId;
        if (_cursor.isNull(_cursorIndexOfIrResultBoxId)) {
          _tmpIrResultBoxId = null;
        } else {
          _tmpIrResultBoxId = _cursor.getInt(_cursorIndexOfIrResultBoxId);
        }
        final Long _tmpIrSectionTableId;
        if (_cursor.isNull(_cursorIndexOfIrSectionTableId)) {
          _tmpIrSectionTableId = null;
        } else {
          _tmpIrSectionTableId = _cursor.getLong(_cursorIndexOfIrSectionTableId);
        }
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result = new IrBoxEntity(_tmpBoxId,_tmpBoxName,_tmpBoxIndex,_tmpBoxState,_tmpSectionId,_tmpProjectId,_tmpIrResultBoxId,_tmpIrSectionTableId,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData readers, this one-shot query releases its statement right after the
      // cursor closes.
      _statement.release();
    }
  }

  /**
   * An empty list tells Room that this DAO relies on no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
