/*
 * Reads and writes factory rows in ir_factory and joins them with projects and sections. Each
 * write (insert, delete by factory_id, clear, and the sqlite_sequence reset) runs one statement in
 * its own transaction, with any shared statement acquired before the transaction and released
 * after it. Both queries return LiveData from the invalidation tracker, which reruns their
 * Callable whenever a listed table changes. The joined query reads columns by position and the
 * plain query reads them by name.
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
 * Written by hand in the form of the other DAO impls, against ir_factory.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IrFactoryDao_Impl implements IrFactoryDao {
  private final RoomDatabase __db;

  // Binds factory_id, factory_name and id, in that order.
  private final EntityInsertionAdapter<IrFactoryEntity> __insertionAdapterOfIrFactoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIrFactory;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfResetAutoIncrement;

  public IrFactoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIrFactoryEntity = new EntityInsertionAdapter<IrFactoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ir_factory` (`factory_id`,`factory_name`,`id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IrFactoryEntity value) {
        stmt.bindLong(1, value.getFactoryId());
        if (value.getFactoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFactoryName());
        }
        // A null id binds NULL, so SQLite assigns the next id.
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteIrFactory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_factory WHERE factory_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_factory";
        return _query;
      }
    };
    this.__preparedStmtOfResetAutoIncrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // sqlite_sequence holds the highest AUTOINCREMENT id for each table. Without the
        // ir_factory row, the next insert takes max(id)+1, which is 1 when the table is empty, so
        // calling this after clearTable restarts ids at 1.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'ir_factory'";
        return _query;
      }
    };
  }

  @Override
  public void insert(final IrFactoryEntity irFactoryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIrFactoryEntity.insert(irFactoryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteIrFactory(final int factoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIrFactory.acquire();
    int _argIndex = 1;
    // A factoryId that matches no row deletes nothing and raises no error.
    _stmt.bindLong(_argIndex, factoryId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteIrFactory.release(_stmt);
    }
  }

  // Deletes every row but keeps the sqlite_sequence entry, so ids keep climbing until
  // resetAutoIncrement runs.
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
  public void resetAutoIncrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAutoIncrement.acquire();
    __db.beginTransaction();
    try {
      // Only the sequence row is removed; the rows in ir_factory are left as they are.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAutoIncrement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<IrFactoryWithProject>> getAllIrFactoriesWithProject() {
    // One row per section, with its project and factory. The keys are the server ids the daily
    // download stores: a project's factory_id and a section's project_id.
    final String _sql = "\n"
            + "        SELECT ir_factory.factory_id, ir_factory.factory_name,\n"
            + "               ir_project_table.project_id, ir_project_table.project_name,\n"
            + "               ir_section_table.section_id, ir_section_table.section_name,\n"
            + "               ir_section_table.section_state, ir_section_table.id\n"
            + "        FROM ir_factory\n"
            + "            JOIN ir_project_table ON ir_project_table.factory_id = ir_factory.factory_id\n"
            + "            JOIN ir_section_table ON ir_section_table.project_id = ir_project_table.project_id\n"
            + "        ORDER BY CAST(ir_factory.factory_id AS INTEGER)\n"
            + "    ";
    // Takes no bind arguments. The inner joins drop factories without projects and projects
    // without sections, and a factory with 2 projects of 3 sections each yields 6 rows that repeat
    // its name. ORDER BY sorts only by factory number, so rows within one factory come back in no
    // set order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // true runs the Callable in a transaction, and the three table names make a write to any of
    // them rerun the query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_factory","ir_project_table","ir_section_table"}, true, new Callable<List<IrFactoryWithProject>>() {
      @Override
      public List<IrFactoryWithProject> call() throws Exception {
        // The transaction keeps the read consistent across the three joined tables.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<IrFactoryWithProject> _result = new ArrayList<IrFactoryWithProject>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final IrFactoryWithProject _item;
              // Read by position, in the order of the SELECT list.
              final int _tmpFactoryId;
              _tmpFactoryId = _cursor.getInt(0);
              final String _tmpFactoryName;
              if (_cursor.isNull(1)) {
                _tmpFactoryName = null;
              } else {
                _tmpFactoryName = _cursor.getString(1);
              }
              final int _tmpProjectId;
              _tmpProjectId = _cursor.getInt(2);
              final String _tmpProjectName;
              if (_cursor.isNull(3)) {
                _tmpProjectName = null;
              } else {
                _tmpProjectName = _cursor.getString(3);
              }
              final int _tmpSectionId;
              _tmpSectionId = _cursor.getInt(4);
              final String _tmpSectionName;
              if (_cursor.isNull(5)) {
                _tmpSectionName = null;
              } else {
                _tmpSectionName = _cursor.getString(5);
              }
              final boolean _tmpSectionState;
              final int _tmp;
              _tmp = _cursor.getInt(6);
              // section_state is stored as an integer and any nonzero value reads as true, so 1
              // gives true and 0 gives false.
              _tmpSectionState = _tmp != 0;
              final long _tmpSectionTableId;
              // Position 7 is ir_section_table.id, the section row's own key, not the server
              // section_id at position 4.
              _tmpSectionTableId = _cursor.getLong(7);
              _item = new IrFactoryWithProject(_tmpFactoryId,_tmpFactoryName,_tmpProjectId,_tmpProjectName,_tmpSectionId,_tmpSectionName,_tmpSectionState,_tmpSectionTableId);
              _result.add(_item);
            }
            // Marked successful only after every row has been read; an exception ends the
            // transaction without it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Each rerun of call() reuses the same query object, so it goes back to Room's pool only
      // when the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<IrFactoryEntity>> getAllIrFactories() {
    final String _sql = "SELECT * FROM ir_factory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction is needed for this single-table read.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_factory"}, false, new Callable<List<IrFactoryEntity>>() {
      @Override
      public List<IrFactoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once, before the loop, because SELECT * takes its column
          // order from the table definition. A missing column throws.
          final int _cursorIndexOfFactoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_id");
          final int _cursorIndexOfFactoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "factory_name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<IrFactoryEntity> _result = new ArrayList<IrFactoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrFactoryEntity _item;
            final int _tmpFactoryId;
            _tmpFactoryId = _cursor.getInt(_cursorIndexOfFactoryId);
            final String _tmpFactoryName;
            if (_cursor.isNull(_cursorIndexOfFactoryName)) {
              _tmpFactoryName = null;
            } else {
              _tmpFactoryName = _cursor.getString(_cursorIndexOfFactoryName);
            }
            // id is read as a nullable Long to fit IrFactoryEntity, although the primary key holds
            // a value on every stored row.
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item = new IrFactoryEntity(_tmpFactoryId,_tmpFactoryName,_tmpId);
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

  // No type converters are needed: every column maps to a number or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
