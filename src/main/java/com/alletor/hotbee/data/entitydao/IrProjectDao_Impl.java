/*
 * Maps IrProjectEntity objects to and from rows of ir_project_table for IrProjectDao through Room.
 * Writes use one prebuilt insert adapter and three shared DELETE statements, and each write runs
 * in its own transaction on the calling thread. Reads return LiveData backed by IrProjectsQuery,
 * which Room's invalidation tracker reruns whenever ir_project_table changes. The project state is
 * stored as 1 or 0, and a null name or id is stored as SQL NULL. Calling clearTable and then
 * resetAutoIncrement makes ids start again from 1.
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
 * Written by hand in the form of the other DAO impls, against ir_project_table. resetAutoIncrement
 * deletes the table's sqlite_sequence row, as the other impls do, since VACUUM cannot run inside
 * the transaction every write opens.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IrProjectDao_Impl implements IrProjectDao {
  // Every statement and query in this class runs on this database, and each write opens and closes
  // its own transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IrProjectEntity> __insertionAdapterOfIrProjectEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIrProject;

  private final SharedSQLiteStatement __preparedStmtOfResetAutoIncrement;

  public IrProjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIrProjectEntity = new EntityInsertionAdapter<IrProjectEntity>(__db) {
      @Override
      public String createQuery() {
        // Because of OR ABORT, a row that breaks a table constraint makes the insert throw, and
        // the surrounding transaction then rolls back.
        return "INSERT OR ABORT INTO `ir_project_table` (`project_id`,`project_name`,`project_state`,`factory_id`,`id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IrProjectEntity value) {
        stmt.bindLong(1, value.getProjectId());
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        final int _tmp;
        // SQLite has no boolean column type, so true is written as 1 and false as 0.
        // IrProjectsQuery maps any nonzero value back to true.
        _tmp = value.getProjectState() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getFactoryId());
        // The id is boxed and may be null, so it needs either bindNull or bindLong. A null id is
        // written as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_project_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteIrProject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This matches on factory_id, not id, so one call removes every project of that factory. A
        // factory with no rows leaves the table unchanged.
        final String _query = "DELETE FROM ir_project_table WHERE factory_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetAutoIncrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Once this row is gone, SQLite gives the next AUTOINCREMENT row an id one past the
        // largest id left in the table. For example, after clearTable the next insert gets 1, and
        // with ids 1 to 5 still present it gets 6.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ir_project_table'";
        return _query;
      }
    };
  }

  @Override
  public void insert(final IrProjectEntity irProjectEntity) {
    // Room's check that this blocking write is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIrProjectEntity.insert(irProjectEntity);
      __db.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls the insert back, so a
      // failed insert leaves the table as it was.
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the single compiled DELETE statement when it is free and compiles another
    // one when it is busy. The release in the finally block returns it even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared holder only after the transaction has ended, whether
      // or not the delete succeeded.
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public void deleteIrProject(final int factoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIrProject.acquire();
    int _argIndex = 1;
    // Fills the single placeholder in the factory_id match. The int is widened to a long for
    // binding.
    _stmt.bindLong(_argIndex, factoryId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteIrProject.release(_stmt);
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
  public LiveData<List<IrProjectEntity>> getIrProjectsByFactoryId(final int factoryId) {
    final String _sql = "SELECT * FROM ir_project_table WHERE factory_id = ?";
    // factoryId is bound once here, so the returned LiveData follows only that factory. Following
    // a different factory needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, factoryId);
    // The table list tells the invalidation tracker which table changes rerun the query. false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_project_table"}, false, new IrProjectsQuery(_statement));
  }

  @Override
  public LiveData<List<IrProjectEntity>> getAllIrProjects() {
    final String _sql = "SELECT * FROM ir_project_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_project_table"}, false, new IrProjectsQuery(_statement));
  }

  // Both LiveData queries read whole ir_project_table rows, so they share this Callable.
  private final class IrProjectsQuery implements Callable<List<IrProjectEntity>> {
    private final RoomSQLiteQuery _statement;

    IrProjectsQuery(RoomSQLiteQuery statement) {
      this._statement = statement;
    }

    @Override
    public List<IrProjectEntity> call() throws Exception {
      // Each run opens a new cursor and returns a new list. Room runs this when the LiveData needs
      // data and again after each change to ir_project_table.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up by name once per run, not once per row. If a column is
        // missing, this throws rather than reading the wrong column.
        final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
        final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
        final int _cursorIndexOfProjectState = CursorUtil.getColumnIndexOrThrow(_cursor, "project_state");
        final int _cursorIndexOfFactoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_id");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        // The list is sized to the row count in advance. No matching rows give an empty list,
        // never null.
        final List<IrProjectEntity> _result = new ArrayList<IrProjectEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final IrProjectEntity _item;
          final int _tmpProjectId;
          _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
          final String _tmpProjectName;
          if (_cursor.isNull(_cursorIndexOfProjectName)) {
            _tmpProjectName = null;
          } else {
            _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
          }
          final boolean _tmpProjectState;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfProjectState);
          _tmpProjectState = _tmp != 0;
          final int _tmpFactoryId;
          _tmpFactoryId = _cursor.getInt(_cursorIndexOfFactoryId);
          final Long _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          // The arguments follow the constructor order: projectId, name, state, factoryId, id.
          _item = new IrProjectEntity(_tmpProjectId,_tmpProjectName,_tmpProjectState,_tmpFactoryId,_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }

    @Override
    protected void finalize() {
      // The pooled query goes back to Room only when this Callable is garbage-collected, because
      // the LiveData can rerun it at any time until then.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are listed, because every column maps to an int, long, boolean or String.
    return Collections.emptyList();
  }
}
