/*
 * Implements the ProjectDistriBoxPhotoDao interface on one RoomDatabase, for rows of
 * project_distri_box_photo_table and their joins with ir_box_table. Write methods run a single
 * statement, each in its own transaction. Read methods return LiveData that re-runs its SQL
 * whenever one of its listed tables changes. The constructor builds one insertion adapter and four
 * shared statements, and later calls reuse them. Read methods bind their arguments once into a
 * pooled RoomSQLiteQuery and map each cursor row by column position into IrBoxPhotoCount,
 * IrSectionPhotoCount or ProjectDistriBoxPhotoJoin objects. No method may be called inside a Room
 * suspending transaction.
 */
package com.alletor.hotbee.data.entitydao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProjectDistriBoxPhotoDao_Impl implements ProjectDistriBoxPhotoDao {
  // Owns every statement built here and supplies the transaction calls and the invalidation
  // tracker that the LiveData queries depend on.
  private final RoomDatabase __db;

  // Compiled once and reused by every insert() call; its bind() fills all sixteen placeholders in
  // the column order given by createQuery().
  private final EntityInsertionAdapter<ProjectDistriBoxPhotoEntity> __insertionAdapterOfProjectDistriBoxPhotoEntity;

  // Each SharedSQLiteStatement holds one compiled statement and hands it out again once it is
  // released, so each acquire() below is paired with a release() in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeletePhotoByPath;

  // Empties the whole table; it is kept apart from the sequence reset below, so each runs in its
  // own transaction.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Acts on SQLite's sqlite_sequence bookkeeping table, not on the photo table itself.
  private final SharedSQLiteStatement __preparedStmtOfResetAutoIncrement;

  // Takes the remark first and the id second, the order updatePhotoRemarkById() binds them in.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePhotoRemarkById;

  public ProjectDistriBoxPhotoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder n in createQuery() maps to bind index n, so adding a column means changing both
    // the column list and bind() in step.
    this.__insertionAdapterOfProjectDistriBoxPhotoEntity = new EntityInsertionAdapter<ProjectDistriBoxPhotoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict, such as an id already stored, aborts this
        // statement with an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `project_distri_box_photo_table` (`project_id`,`box_id`,`angle`,`type_index`,`thermal_image_path`,`thermal_overheat_rect_image_path`,`original_image_path`,`original_overheat_rect_image_path`,`csv_file_path`,`highest_temp`,`highest_temp_cood_x`,`highest_temp_cood_y`,`overheat_region_num`,`remark`,`take_photo_date`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProjectDistriBoxPhotoEntity value) {
        // The four int columns are bound as they are; only reference-typed getters are checked for
        // null before binding.
        stmt.bindLong(1, value.getProjectId());
        stmt.bindLong(2, value.getBoxId());
        stmt.bindLong(3, value.getAngle());
        stmt.bindLong(4, value.getTypeIndex());
        if (value.getThermalImagePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThermalImagePath());
        }
        if (value.getThermalOverheatRectImagePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThermalOverheatRectImagePath());
        }
        if (value.getOriginalImagePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOriginalImagePath());
        }
        if (value.getOriginalOverheatRectImagePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOriginalOverheatRectImagePath());
        }
        if (value.getCsvFilePath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCsvFilePath());
        }
        // highest_temp is bound as a REAL. The two coordinates and the region count are bound as
        // INTEGER values.
        stmt.bindDouble(10, value.getHighestTemp());
        stmt.bindLong(11, value.getHighestTempCoorX());
        stmt.bindLong(12, value.getHighestTempCoorY());
        stmt.bindLong(13, value.getOverheatRegionNum());
        if (value.getRemark() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRemark());
        }
        // The date is stored as text exactly as the entity holds it; no parsing or formatting
        // happens here.
        if (value.getTakePhotoDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTakePhotoDate());
        }
        // A null id is bound as SQL NULL. When id is the table's integer primary key, SQLite then
        // picks the row's id itself, so new entities can be inserted with id unset.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeletePhotoByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the thermal image path only, so every row holding that exact path is removed,
        // whatever its project or box.
        final String _query = "DELETE FROM project_distri_box_photo_table WHERE thermal_image_path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so rows of every project are removed, not just one project's.
        final String _query = "DELETE FROM project_distri_box_photo_table";
        return _query;
      }
    };
    this.__preparedStmtOfResetAutoIncrement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // sqlite_sequence keeps the last AUTOINCREMENT value per table. Once this table's entry is
        // removed, SQLite computes the next id from the largest id still in the table, so after
        // clearTable() numbering starts again at 1. The delete has no effect when no entry exists.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'project_distri_box_photo_table'";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePhotoRemarkById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are found by primary key id; the text of remark replaces the old value completely.
        final String _query = "UPDATE project_distri_box_photo_table SET remark = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ProjectDistriBoxPhotoEntity projectDistriBoxPhotoEntity) {
    // Throws if called from inside a Room suspending transaction, which these blocking methods
    // cannot join.
    __db.assertNotSuspendingTransaction();
    // The explicit transaction makes the insert all-or-nothing and lets the adapter's statement
    // run under Room's write lock.
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert returns. A constraint error skips
      // it, so endTransaction rolls the insert back and the exception reaches the caller.
      __insertionAdapterOfProjectDistriBoxPhotoEntity.insert(projectDistriBoxPhotoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePhotoByPath(final String thermalImagePath) {
    __db.assertNotSuspendingTransaction();
    // Binding comes after acquire because a reused statement may still carry the previous call's
    // argument; binding index 1 overwrites it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhotoByPath.acquire();
    int _argIndex = 1;
    // A null path is bound as NULL. Because thermal_image_path = NULL is never true in SQL, such a
    // call deletes nothing.
    if (thermalImagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thermalImagePath);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so deleting a path that isn't stored completes
      // without any signal.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and also runs when execution throws, which returns the
      // statement for the next caller.
      __preparedStmtOfDeletePhotoByPath.release(_stmt);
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
  public void resetAutoIncrement() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAutoIncrement.acquire();
    __db.beginTransaction();
    try {
      // Deletes at most one row, the one named for this table; zero rows is a normal outcome.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAutoIncrement.release(_stmt);
    }
  }

  @Override
  public void updatePhotoRemarkById(final long photoId, final String remark) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePhotoRemarkById.acquire();
    int _argIndex = 1;
    // A null remark sets the column to NULL rather than skipping the update.
    if (remark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, remark);
    }
    _argIndex = 2;
    // An id with no matching row changes nothing and raises no error, because the affected-row
    // count is ignored.
    _stmt.bindLong(_argIndex, photoId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePhotoRemarkById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<IrBoxPhotoCount>> getIrBoxPhotoCount(final int projectId) {
    // Counts photo rows per box_id for one project. Boxes without photos yield no row at all, so
    // callers must treat a missing box as zero. Example: photos of project 4 with box_id 1, 1, 2
    // give (1, 2) and (2, 1).
    final String _sql = "\n        select box_id, count(box_id) as num from project_distri_box_photo_table\n        where project_id = ?\n        group by box_id\n    ";
    // Acquired and bound once per call. Every refresh of the returned LiveData re-runs this same
    // statement, so projectId stays fixed for that LiveData's life.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    // The tracker re-runs the callable whenever project_distri_box_photo_table changes while the
    // LiveData has active observers. False means the query isn't wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"project_distri_box_photo_table"}, false, new Callable<List<IrBoxPhotoCount>>() {
      @Override
      public List<IrBoxPhotoCount> call() throws Exception {
        // The false argument asks for no copy of the cursor, and null means the query cannot be
        // cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized to the row count. An empty result yields an empty list, never
          // null.
          final List<IrBoxPhotoCount> _result = new ArrayList<IrBoxPhotoCount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrBoxPhotoCount _item;
            final int _tmpBox_id;
            // Column 0 is box_id and column 1 is the count, following the SELECT order.
            _tmpBox_id = _cursor.getInt(0);
            final int _tmpNum;
            _tmpNum = _cursor.getInt(1);
            _item = new IrBoxPhotoCount(_tmpBox_id,_tmpNum);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so an exception while mapping rows doesn't leave the cursor open.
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
  public LiveData<List<IrSectionPhotoCount>> getIrSectionPhotoCount(final int projectId) {
    // For each box of the project in ir_box_table, the inner query yields 1 if at least one photo
    // shares its project_id and box_id, otherwise 0. COUNT skips the NULLs that the LEFT JOIN
    // gives unmatched boxes. The outer HAVING keeps only sections where every box scored 1, so num
    // equals that section's box count. Example: section 5 with box 1 (3 photos) and box 2 (none)
    // gives COUNT 2, SUM 1, and is dropped. Section 6 with boxes 3 and 4 both photographed gives
    // (6, 2).
    final String _sql = "\n        SELECT \n            section_id,\n            SUM(has_corresponding_value) as num\n        FROM \n            (SELECT \n                ir_box_table.section_id, \n                CASE \n                    WHEN COUNT(project_distri_box_photo_table.box_id) > 0 THEN 1\n                    ELSE 0\n                END AS has_corresponding_value\n            FROM \n                ir_box_table\n            LEFT JOIN \n                project_distri_box_photo_table \n            ON \n                ir_box_table.project_id = project_distri_box_photo_table.project_id \n                AND ir_box_table.box_id = project_distri_box_photo_table.box_id\n            WHERE \n                ir_box_table.project_id = ?\n            GROUP BY \n                ir_box_table.box_id, ir_box_table.project_id, ir_box_table.section_id) AS subquery\n        GROUP BY \n            section_id\n        HAVING \n            COUNT(*) = SUM(has_corresponding_value)\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    // Both tables are watched, since adding a box or a photo can change which sections qualify.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ir_box_table","project_distri_box_photo_table"}, false, new Callable<List<IrSectionPhotoCount>>() {
      @Override
      public List<IrSectionPhotoCount> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<IrSectionPhotoCount> _result = new ArrayList<IrSectionPhotoCount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IrSectionPhotoCount _item;
            final int _tmpSection_id;
            // Column 0 is section_id and column 1 is the summed count, which is never zero for a
            // returned row.
            _tmpSection_id = _cursor.getInt(0);
            final int _tmpNum;
            _tmpNum = _cursor.getInt(1);
            _item = new IrSectionPhotoCount(_tmpSection_id,_tmpNum);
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
  public LiveData<List<ProjectDistriBoxPhotoJoin>> getPhotoByProjectIdAndBoxId(final int projectId,
      final int boxId) {
    // Pairs every photo of one box in one project with its ir_box_table row through inner joins,
    // so a photo with no matching box row is left out. Rows with a non-negative type_index come
    // first, then negative ones, each group ordered by absolute value. For example, indexes 2, -1,
    // 0, -3, 1 come out as 0, 1, 2, -1, -3.
    final String _sql = "\n        SELECT project_distri_box_photo_table.project_id as pd_project_id,\n               project_distri_box_photo_table.box_id as pd_box_id,\n               project_distri_box_photo_table.angle as pd_angle,\n               project_distri_box_photo_table.type_index as pd_type_index,\n               project_distri_box_photo_table.thermal_image_path as pd_thermal_image_path,\n               project_distri_box_photo_table.thermal_overheat_rect_image_path as pd_thermal_overheat_rect_image_path,\n               project_distri_box_photo_table.original_image_path as pd_original_image_path,\n               project_distri_box_photo_table.original_overheat_rect_image_path as pd_original_overheat_rect_image_path,\n               project_distri_box_photo_table.csv_file_path as pd_csv_file_path,\n               project_distri_box_photo_table.highest_temp as pd_highest_temp,\n               project_distri_box_photo_table.highest_temp_cood_x as pd_highest_temp_cood_x,\n               project_distri_box_photo_table.highest_temp_cood_y as pd_highest_temp_cood_y,\n               project_distri_box_photo_table.overheat_region_num as pd_overheat_region_num,\n               project_distri_box_photo_table.remark as pd_remark,\n               project_distri_box_photo_table.take_photo_date as pd_take_photo_date,\n               project_distri_box_photo_table.id as pd_id,\n               ir_box_table.box_id as box_box_id,\n               ir_box_table.box_name as box_box_name,\n               ir_box_table.box_index as box_box_index,\n               ir_box_table.box_state as box_box_state,\n               ir_box_table.section_id as box_section_id,\n               ir_box_table.project_id as box_project_id,\n               ir_box_table.ir_result_box_id as box_ir_result_box_id,\n               ir_box_table.ir_section_table_id as box_ir_section_table_id,\n               ir_box_table.id as box_id\n        FROM project_distri_box_photo_table\n            JOIN ir_section_table ON project_distri_box_photo_table.project_id = ir_section_table.project_id AND ir_box_table.section_id = ir_section_table.section_id\n            JOIN ir_box_table ON project_distri_box_photo_table.project_id = ir_box_table.project_id AND project_distri_box_photo_table.box_id = ir_box_table.box_id\n            WHERE project_distri_box_photo_table.project_id = ? AND project_distri_box_photo_table.box_id = ?\n            ORDER BY \n              CASE \n                WHEN type_index >= 0 THEN 1 \n                ELSE 2 \n              END, \n              ABS(type_index)";
    // Two arguments: index 1 is projectId and index 2 is boxId, in the order the question marks
    // appear.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, boxId);
    // Depends on all three joined tables, so a change in any of them re-runs the query, though
    // ir_section_table contributes no selected column.
    return __db.getInvalidationTracker().createLiveData(new String[]{"project_distri_box_photo_table","ir_section_table","ir_box_table"}, false, new Callable<List<ProjectDistriBoxPhotoJoin>>() {
      @Override
      public List<ProjectDistriBoxPhotoJoin> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ProjectDistriBoxPhotoJoin> _result = new ArrayList<ProjectDistriBoxPhotoJoin>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProjectDistriBoxPhotoJoin _item;
            final ProjectDistriBoxPhotoEntity _tmpProjectDistriBoxPhotoEntity;
            // The photo entity is null only when all sixteen photo columns, 0 to 15, are NULL.
            // Otherwise it is built: nullable strings and the Long id are checked one by one,
            // while int and double columns are read directly.
            if (!(_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5) && _cursor.isNull(6) && _cursor.isNull(7) && _cursor.isNull(8) && _cursor.isNull(9) && _cursor.isNull(10) && _cursor.isNull(11) && _cursor.isNull(12) && _cursor.isNull(13) && _cursor.isNull(14) && _cursor.isNull(15))) {
              final int _tmpProjectId;
              _tmpProjectId = _cursor.getInt(0);
              final int _tmpBoxId;
              _tmpBoxId = _cursor.getInt(1);
              final int _tmpAngle;
              _tmpAngle = _cursor.getInt(2);
              final int _tmpTypeIndex;
              _tmpTypeIndex = _cursor.getInt(3);
              final String _tmpThermalImagePath;
              if (_cursor.isNull(4)) {
                _tmpThermalImagePath = null;
              } else {
                _tmpThermalImagePath = _cursor.getString(4);
              }
              final String _tmpThermalOverheatRectImagePath;
              if (_cursor.isNull(5)) {
                _tmpThermalOverheatRectImagePath = null;
              } else {
                _tmpThermalOverheatRectImagePath = _cursor.getString(5);
              }
              final String _tmpOriginalImagePath;
              if (_cursor.isNull(6)) {
                _tmpOriginalImagePath = null;
              } else {
                _tmpOriginalImagePath = _cursor.getString(6);
              }
              final String _tmpOriginalOverheatRectImagePath;
              if (_cursor.isNull(7)) {
                _tmpOriginalOverheatRectImagePath = null;
              } else {
                _tmpOriginalOverheatRectImagePath = _cursor.getString(7);
              }
              final String _tmpCsvFilePath;
              if (_cursor.isNull(8)) {
                _tmpCsvFilePath = null;
              } else {
                _tmpCsvFilePath = _cursor.getString(8);
              }
              final double _tmpHighestTemp;
              _tmpHighestTemp = _cursor.getDouble(9);
              final int _tmpHighestTempCoorX;
              _tmpHighestTempCoorX = _cursor.getInt(10);
              final int _tmpHighestTempCoorY;
              _tmpHighestTempCoorY = _cursor.getInt(11);
              final int _tmpOverheatRegionNum;
              _tmpOverheatRegionNum = _cursor.getInt(12);
              final String _tmpRemark;
              if (_cursor.isNull(13)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _cursor.getString(13);
              }
              final String _tmpTakePhotoDate;
              if (_cursor.isNull(14)) {
                _tmpTakePhotoDate = null;
              } else {
                _tmpTakePhotoDate = _cursor.getString(14);
              }
              // The id is read as a Long so that a NULL stays null instead of becoming 0.
              final Long _tmpId;
              if (_cursor.isNull(15)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(15);
              }
              // The constructor takes the fields in exactly the SELECT order, so reordering the
              // SELECT list means changing these indexes too.
              _tmpProjectDistriBoxPhotoEntity = new ProjectDistriBoxPhotoEntity(_tmpProjectId,_tmpBoxId,_tmpAngle,_tmpTypeIndex,_tmpThermalImagePath,_tmpThermalOverheatRectImagePath,_tmpOriginalImagePath,_tmpOriginalOverheatRectImagePath,_tmpCsvFilePath,_tmpHighestTemp,_tmpHighestTempCoorX,_tmpHighestTempCoorY,_tmpOverheatRegionNum,_tmpRemark,_tmpTakePhotoDate,_tmpId);
            }  else  {
              _tmpProjectDistriBoxPhotoEntity = null;
            }
            final IrBoxEntity _tmpIrBoxEntity;
            // Columns 16 to 24 belong to the box. As with the photo, the box entity is null only
            // when all nine are NULL.
            if (!(_cursor.isNull(16) && _cursor.isNull(17) && _cursor.isNull(18) && _cursor.isNull(19) && _cursor.isNull(20) && _cursor.isNull(21) && _cursor.isNull(22) && _cursor.isNull(23) && _cursor.isNull(24))) {
              final int _tmpBoxId_1;
              // This is ir_box_table.box_id, read apart from the photo's box_id in column 1,
              // although the join condition makes the two equal.
              _tmpBoxId_1 = _cursor.getInt(16);
              final String _tmpBoxName;
              if (_cursor.isNull(17)) {
                _tmpBoxName = null;
              } else {
                _tmpBoxName = _cursor.getString(17);
              }
              final int _tmpBoxIndex;
              _tmpBoxIndex = _cursor.getInt(18);
              final boolean _tmpBoxState;
              final int _tmp;
              // box_state is stored as an integer. Any non-zero value reads as true and 0 as
              // false.
              _tmp = _cursor.getInt(19);
              _tmpBoxState = _tmp != 0;
              final int _tmpSectionId;
              _tmpSectionId = _cursor.getInt(20);
              final int _tmpProjectId_1;
              _tmpProjectId_1 = _cursor.getInt(21);
              // ir_result_box_id and ir_section_table_id are boxed types, so a NULL in either
              // stays null.
              final Integer _tmpIrResultBoxId;
              if (_cursor.isNull(22)) {
                _tmpIrResultBoxId = null;
              } else {
                _tmpIrResultBoxId = _cursor.getInt(22);
              }
              final Long _tmpIrSectionTableId;
              if (_cursor.isNull(23)) {
                _tmpIrSectionTableId = null;
              } else {
                _tmpIrSectionTableId = _cursor.getLong(23);
              }
              final Long _tmpId_1;
              if (_cursor.isNull(24)) {
                _tmpId_1 = null;
              } else {
                _tmpId_1 = _cursor.getLong(24);
              }
              _tmpIrBoxEntity = new IrBoxEntity(_tmpBoxId_1,_tmpBoxName,_tmpBoxIndex,_tmpBoxState,_tmpSectionId,_tmpProjectId_1,_tmpIrResultBoxId,_tmpIrSectionTableId,_tmpId_1);
            }  else  {
              _tmpIrBoxEntity = null;
            }
            // Each half of the pair is null only in its all-NULL case above.
            _item = new ProjectDistriBoxPhotoJoin(_tmpProjectDistriBoxPhotoEntity,_tmpIrBoxEntity);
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
  public LiveData<List<ProjectDistriBoxPhotoJoin>> getPhotoByProjectIdAndInBoxId(
      final int projectId, final List<Integer> boxId) {
    // The length of the IN list is known only at call time, so the SQL is built again on each call
    // rather than held as a fixed string.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT project_distri_box_photo_table.project_id as pd_project_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.box_id as pd_box_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.angle as pd_angle,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.type_index as pd_type_index,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.thermal_image_path as pd_thermal_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.thermal_overheat_rect_image_path as pd_thermal_overheat_rect_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.original_image_path as pd_original_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.original_overheat_rect_image_path as pd_original_overheat_rect_image_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.csv_file_path as pd_csv_file_path,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.highest_temp as pd_highest_temp,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.highest_temp_cood_x as pd_highest_temp_cood_x,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.highest_temp_cood_y as pd_highest_temp_cood_y,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.overheat_region_num as pd_overheat_region_num,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.remark as pd_remark,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.take_photo_date as pd_take_photo_date,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               project_distri_box_photo_table.id as pd_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.box_id as box_box_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.box_name as box_box_name,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.box_index as box_box_index,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.box_state as box_box_state,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.section_id as box_section_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.project_id as box_project_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.ir_result_box_id as box_ir_result_box_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.ir_section_table_id as box_ir_section_table_id,");
    _stringBuilder.append("\n");
    _stringBuilder.append("               ir_box_table.id as box_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM project_distri_box_photo_table");
    _stringBuilder.append("\n");
    _stringBuilder.append("            JOIN ir_section_table ON project_distri_box_photo_table.project_id = ir_section_table.project_id AND ir_box_table.section_id = ir_section_table.section_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            JOIN ir_box_table ON project_distri_box_photo_table.project_id = ir_box_table.project_id AND project_distri_box_photo_table.box_id = ir_box_table.box_id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE project_distri_box_photo_table.project_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND project_distri_box_photo_table.box_id IN (");
    // A null list throws NullPointerException here, before any SQL runs.
    final int _inputSize = boxId.size();
    // Writes one comma-separated question mark per element; three ids give IN (?,?,?). An empty
    // list gives IN (), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Sorts by plain ascending type_index, so negative indexes come before non-negative ones here,
    // unlike the ordering in getPhotoByProjectIdAndBoxId.
    _stringBuilder.append(") ORDER BY type_index");
    final String _sql = _stringBuilder.toString();
    // One slot for projectId plus one per box id. For boxId [3, 7, 9] that makes 4: projectId at
    // index 1, then 3, 7 and 9 at indexes 2 to 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 2;
    // The list is read once here, so later changes to the caller's list don't alter the bound
    // query. A null element binds NULL, which an IN test never matches.
    for (Integer _item : boxId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Uses the same three watched tables and the same row mapping as getPhotoByProjectIdAndBoxId;
    // only the filter and the ordering differ.
    return __db.getInvalidationTracker().createLiveData(new String[]{"project_distri_box_photo_table","ir_section_table","ir_box_table"}, false, new Callable<List<ProjectDistriBoxPhotoJoin>>() {
      @Override
      public List<ProjectDistriBoxPhotoJoin> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty result, including the one from an empty boxId list, gives an empty list.
          final List<ProjectDistriBoxPhotoJoin> _result = new ArrayList<ProjectDistriBoxPhotoJoin>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProjectDistriBoxPhotoJoin _item_1;
            final ProjectDistriBoxPhotoEntity _tmpProjectDistriBoxPhotoEntity;
            // Same all-NULL test as before, over photo columns 0 to 15.
            if (!(_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5) && _cursor.isNull(6) && _cursor.isNull(7) && _cursor.isNull(8) && _cursor.isNull(9) && _cursor.isNull(10) && _cursor.isNull(11) && _cursor.isNull(12) && _cursor.isNull(13) && _cursor.isNull(14) && _cursor.isNull(15))) {
              final int _tmpProjectId;
              _tmpProjectId = _cursor.getInt(0);
              final int _tmpBoxId;
              _tmpBoxId = _cursor.getInt(1);
              final int _tmpAngle;
              _tmpAngle = _cursor.getInt(2);
              final int _tmpTypeIndex;
              _tmpTypeIndex = _cursor.getInt(3);
              final String _tmpThermalImagePath;
              if (_cursor.isNull(4)) {
                _tmpThermalImagePath = null;
              } else {
                _tmpThermalImagePath = _cursor.getString(4);
              }
              final String _tmpThermalOverheatRectImagePath;
              if (_cursor.isNull(5)) {
                _tmpThermalOverheatRectImagePath = null;
              } else {
                _tmpThermalOverheatRectImagePath = _cursor.getString(5);
              }
              final String _tmpOriginalImagePath;
              if (_cursor.isNull(6)) {
                _tmpOriginalImagePath = null;
              } else {
                _tmpOriginalImagePath = _cursor.getString(6);
              }
              final String _tmpOriginalOverheatRectImagePath;
              if (_cursor.isNull(7)) {
                _tmpOriginalOverheatRectImagePath = null;
              } else {
                _tmpOriginalOverheatRectImagePath = _cursor.getString(7);
              }
              final String _tmpCsvFilePath;
              if (_cursor.isNull(8)) {
                _tmpCsvFilePath = null;
              } else {
                _tmpCsvFilePath = _cursor.getString(8);
              }
              final double _tmpHighestTemp;
              _tmpHighestTemp = _cursor.getDouble(9);
              final int _tmpHighestTempCoorX;
              _tmpHighestTempCoorX = _cursor.getInt(10);
              final int _tmpHighestTempCoorY;
              _tmpHighestTempCoorY = _cursor.getInt(11);
              final int _tmpOverheatRegionNum;
              _tmpOverheatRegionNum = _cursor.getInt(12);
              final String _tmpRemark;
              if (_cursor.isNull(13)) {
                _tmpRemark = null;
              } else {
                _tmpRemark = _cursor.getString(13);
              }
              final String _tmpTakePhotoDate;
              if (_cursor.isNull(14)) {
                _tmpTakePhotoDate = null;
              } else {
                _tmpTakePhotoDate = _cursor.getString(14);
              }
              final Long _tmpId;
              if (_cursor.isNull(15)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getLong(15);
              }
              _tmpProjectDistriBoxPhotoEntity = new ProjectDistriBoxPhotoEntity(_tmpProjectId,_tmpBoxId,_tmpAngle,_tmpTypeIndex,_tmpThermalImagePath,_tmpThermalOverheatRectImagePath,_tmpOriginalImagePath,_tmpOriginalOverheatRectImagePath,_tmpCsvFilePath,_tmpHighestTemp,_tmpHighestTempCoorX,_tmpHighestTempCoorY,_tmpOverheatRegionNum,_tmpRemark,_tmpTakePhotoDate,_tmpId);
            }  else  {
              _tmpProjectDistriBoxPhotoEntity = null;
            }
            final IrBoxEntity _tmpIrBoxEntity;
            // Same all-NULL test, over box columns 16 to 24.
            if (!(_cursor.isNull(16) && _cursor.isNull(17) && _cursor.isNull(18) && _cursor.isNull(19) && _cursor.isNull(20) && _cursor.isNull(21) && _cursor.isNull(22) && _cursor.isNull(23) && _cursor.isNull(24))) {
              final int _tmpBoxId_1;
              _tmpBoxId_1 = _cursor.getInt(16);
              final String _tmpBoxName;
              if (_cursor.isNull(17)) {
                _tmpBoxName = null;
              } else {
                _tmpBoxName = _cursor.getString(17);
              }
              final int _tmpBoxIndex;
              _tmpBoxIndex = _cursor.getInt(18);
              final boolean _tmpBoxState;
              final int _tmp;
              _tmp = _cursor.getInt(19);
              // A stored 0 means false and any other value true.
              _tmpBoxState = _tmp != 0;
              final int _tmpSectionId;
              _tmpSectionId = _cursor.getInt(20);
              final int _tmpProjectId_1;
              _tmpProjectId_1 = _cursor.getInt(21);
              final Integer _tmpIrResultBoxId;
              if (_cursor.isNull(22)) {
                _tmpIrResultBoxId = null;
              } else {
                _tmpIrResultBoxId = _cursor.getInt(22);
              }
              final Long _tmpIrSectionTableId;
              if (_cursor.isNull(23)) {
                _tmpIrSectionTableId = null;
              } else {
                _tmpIrSectionTableId = _cursor.getLong(23);
              }
              final Long _tmpId_1;
              if (_cursor.isNull(24)) {
                _tmpId_1 = null;
              } else {
                _tmpId_1 = _cursor.getLong(24);
              }
              _tmpIrBoxEntity = new IrBoxEntity(_tmpBoxId_1,_tmpBoxName,_tmpBoxIndex,_tmpBoxState,_tmpSectionId,_tmpProjectId_1,_tmpIrResultBoxId,_tmpIrSectionTableId,_tmpId_1);
            }  else  {
              _tmpIrBoxEntity = null;
            }
            _item_1 = new ProjectDistriBoxPhotoJoin(_tmpProjectDistriBoxPhotoEntity,_tmpIrBoxEntity);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closed in finally so a mapping failure doesn't leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once the callable is collected, since every refresh reuses
        // it.
        _statement.release();
      }
    });
  }

  // Reports that no TypeConverter classes are needed; every column here maps to a primitive,
  // String, Integer or Long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
