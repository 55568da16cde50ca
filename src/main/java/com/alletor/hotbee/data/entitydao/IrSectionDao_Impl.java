/*
 * Maps IrSectionEntity objects to and from rows of ir_section_table for IrSectionDao through Room.
 * Inserts return the new row's id, so callers can link other rows to the new section.
 * Single-section deletes, table clears and the sequence reset each use a shared compiled statement
 * inside a transaction of their own. Reads are LiveData lists built by IrSectionsQuery, which
 * reruns whenever ir_section_table changes. Booleans are stored as 1 or 0, and a null name or id
 * becomes SQL NULL.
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

/**
 * Written by hand in the form of the other DAO impls, against ir_section_table. resetAutoIncrement
 * deletes the table's sqlite_sequence row instead of running VACUUM, which cannot run inside the
 * transaction every write opens.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IrSectionDao_Impl implements IrSectionDao {
  // The database behind every write and query here. Each write method opens and ends its own
  // transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IrSectionEntity> __insertionAdapterOfIrSectionEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIrSection;

  private final SharedSQLiteStatement __preparedStmtOfResetAutoIncrement;

  public IrSectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIrSectionEntity = new EntityInsertionAdapter<IrSectionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that breaks a constraint throw out of insertAndReturnId. The
        // transaction in insert then rolls back, and no id is returned.
        return "INSERT OR ABORT INTO `ir_section_table` (`section_id`,`section_name`,`section_index`,`section_state`,`project_id`,`id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IrSectionEntity value) {
        stmt.bindLong(1, value.getSectionId());
        if (value.getSectionName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSectionName());
        }
        // section_index is written as given, with no check of its range or uniqueness here.
        stmt.bindLong(3, value.getSectionIndex());
        final int _tmp;
        // true is stored as 1 and false as 0. Reading treats any nonzero value as true.
        _tmp = value.getSectionState() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getProjectId());
        // The id is boxed and may be null. A null id is written as SQL NULL, and any other id is
        // written unchanged.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_section_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIrSection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This matches section_id, not the id column. Every row that shares the given section_id
        // is removed, and an unknown section_id deletes nothing.
        final String _query = "DELETE FROM ir_section_table WHERE section_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetAutoIncrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With the sequence row removed, the next AUTOINCREMENT id is one past the largest id
        // still in ir_section_table. For example, an empty table restarts at 1, and a table whose
        // top id is 9 continues at 10.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ir_section_table'";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final IrSectionEntity irSectionEntity) {
    // Fails fast if this blocking insert is called inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rowid of the new row is its id, which boxes of this section keep as ir_section_table_id.
      final Long _result = __insertionAdapterOfIrSectionEntity.insertAndReturnId(irSectionEntity);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs the finally block, so the transaction ends and
      // commits after the id has been read.
      return _result;
    } finally {
      // If the insert threw, setTransactionSuccessful was skipped, and ending the transaction
      // discards the row.
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls and goes back to its holder in the finally block
    // after the transaction has ended, even when the delete fails.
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
  public void deleteIrSection(final int sectionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIrSection.acquire();
    int _argIndex = 1;
    // The sectionId goes into the single placeholder. The int is widened to a long for binding.
    _stmt.bindLong(_argIndex, sectionId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteIrSection.release(_stmt);
    }
  }

  @Override
  public void resetAutoIncrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAutoIncrement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAutoIncrement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<IrSectionEntity>> getIrSectionByProjectId(final int projectId) {
    final String _sql = "SELECT * FROM ir_section_table WHERE project_id = ?";
    // projectId is bound once, so this LiveData always lists the sections of that one project.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    // Changes to ir_section_table make the tracker run IrSectionsQuery again and post the new
    // list. false leaves the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_section_table"}, false, new IrSectionsQuery(_statement));
  }

  @Override
  public LiveData<List<IrSectionEntity>> getAllIrSections() {
    final String _sql = "SELECT * FROM ir_section_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_section_table"}, false, new IrSectionsQuery(_statement));
  }

  // Both LiveData queries read whole ir_section_table rows, so they share this Callable.
  private final class IrSectionsQuery implements Callable<List<IrSectionEntity>> {
    private final RoomSQLiteQuery _statement;

    IrSectionsQuery(RoomSQLiteQuery statement) {
      this._statement = statement;
    }

    @Override
    public List<IrSectionEntity> call() throws Exception {
      // Each call reads the whole current result into a new list and closes the cursor in the
      // finally block, even if mapping a row throws.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column indexes are found by name once per run. A missing column throws instead of
        // reading a wrong index.
        final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "section_id");
        final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_name");
        final int _cursorIndexOfSectionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "section_index");
        final int _cursorIndexOfSectionState = CursorUtil.getColumnIndexOrThrow(_cursor, "section_state");
        final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        // With no matching rows, the list stays empty; it is never null.
        final List<IrSectionEntity> _result = new ArrayList<IrSectionEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IrSectionEntity _item;
          final int _tmpSectionId;
          _tmpSectionId = _cursor.getInt(_cursorIndexOfSectionId);
          final String _tmpSectionName;
          if (_cursor.isNull(_cursorIndexOfSectionName)) {
            _tmpSectionName = null;
          } else {
            _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
          }
          final int _tmpSectionIndex;
          _tmpSectionIndex = _cursor.getInt(_cursorIndexOfSectionIndex);
          final boolean _tmpSectionState;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfSectionState);
          // Any nonzero value counts as true, which matches the 1 and 0 written on insert.
          _tmpSectionState = _tmp != 0;
          final int _tmpProjectId;
          _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          // The arguments follow the constructor order: sectionId, name, index, state, projectId,
          // id.
          _item = new IrSectionEntity(_tmpSectionId,_tmpSectionName,_tmpSectionIndex,_tmpSectionState,_tmpProjectId,_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }

    @Override
    protected void finalize() {
      // The bound query is returned to Room's pool only when this Callable is garbage-collected,
      // because the LiveData may rerun it until then.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed, because each column maps to an int, long, boolean or String.
    return Collections.emptyList();
  }
}
