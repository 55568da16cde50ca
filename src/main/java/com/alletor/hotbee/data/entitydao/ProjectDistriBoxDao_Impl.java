/*
 * Maps ProjectDistriBoxEntity objects to and from rows of project_ir_table for ProjectDistriBoxDao
 * through Room. Each row copies a project id and name, a section id and name, and a box id and
 * name, and an optional row id. Inserts use a prebuilt adapter. Deleting by box and clearing the
 * table use shared compiled statements, and each write runs in a transaction of its own. One
 * LiveData query lists every row and reruns whenever project_ir_table changes.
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
 * Written by hand in the form of the other DAO impls, against project_ir_table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProjectDistriBoxDao_Impl implements ProjectDistriBoxDao {
  // Every write and query here runs against this database. Each write wraps itself in its own
  // transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProjectDistriBoxEntity> __insertionAdapterOfProjectDistriBoxEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteProjectDistriBox;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ProjectDistriBoxDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProjectDistriBoxEntity = new EntityInsertionAdapter<ProjectDistriBoxEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash throw, and insert then ends its transaction without
        // committing the row.
        return "INSERT OR ABORT INTO `project_ir_table` (`project_id`,`project_name`,`ir_section_id`,`section_name`,`box_id`,`box_name`,`id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProjectDistriBoxEntity value) {
        stmt.bindLong(1, value.getProjectId());
        // Each of the three name columns is nullable. A null name is written as SQL NULL and read
        // back as null.
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        stmt.bindLong(3, value.getIrSectionId());
        if (value.getSectionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSectionName());
        }
        stmt.bindLong(5, value.getBoxId());
        if (value.getBoxName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBoxName());
        }
        // A null id is written as SQL NULL, and a set id is stored as it is.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteProjectDistriBox = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This matches box_id, so one call removes every row of that box, whatever project or
        // section it was listed under. An unknown box_id deletes nothing.
        final String _query = "DELETE FROM project_ir_table WHERE box_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This removes all rows but leaves the table's sequence untouched, because this class has
        // no reset statement.
        final String _query = "DELETE FROM project_ir_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ProjectDistriBoxEntity projectDistriBoxEntity) {
    // Room's guard against running this blocking write inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProjectDistriBoxEntity.insert(projectDistriBoxEntity);
      __db.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, ending the transaction rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteProjectDistriBox(final int boxId) {
    __db.assertNotSuspendingTransaction();
    // The single compiled DELETE statement is reused when it is free. The finally block returns it
    // after the transaction has ended, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProjectDistriBox.acquire();
    int _argIndex = 1;
    // boxId fills the only placeholder. The int is widened to a long.
    _stmt.bindLong(_argIndex, boxId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteProjectDistriBox.release(_stmt);
    }
  }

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
  public LiveData<List<ProjectDistriBoxEntity>> getAllProjectDistriBoxes() {
    final String _sql = "SELECT * FROM project_ir_table";
    // The query has no placeholders, so the count of bound arguments is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns this Callable after every change to project_ir_table, and each run builds a
    // fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"project_ir_table"}, false, new Callable<List<ProjectDistriBoxEntity>>() {
      @Override
      public List<ProjectDistriBoxEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All seven column indexes are looked up by name once per run. A missing column throws
          // rather than mapping a wrong index.
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
          final int _cursorIndexOfIrSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "ir_section_id");
          final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "section_name");
          final int _cursorIndexOfBoxId = CursorUtil.getColumnIndexOrThrow(_cursor, "box_id");
          final int _cursorIndexOfBoxName = CursorUtil.getColumnIndexOrThrow(_cursor, "box_name");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized to the row count in advance. An empty table yields an empty list.
          final List<ProjectDistriBoxEntity> _result = new ArrayList<ProjectDistriBoxEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProjectDistriBoxEntity _item;
            final int _tmpProjectId;
            _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
            final String _tmpProjectName;
            if (_cursor.isNull(_cursorIndexOfProjectName)) {
              _tmpProjectName = null;
            } else {
              _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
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
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // The arguments follow the constructor order: projectId, projectName, irSectionId,
            // sectionName, boxId, boxName, id.
            _item = new ProjectDistriBoxEntity(_tmpProjectId,_tmpProjectName,_tmpIrSectionId,_tmpSectionName,_tmpBoxId,_tmpBoxName,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to Room's pool only when this Callable is garbage-collected, because
        // the LiveData may rerun it until then.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Every column maps to an int, long or String, so the converter list is empty.
    return Collections.emptyList();
  }
}
