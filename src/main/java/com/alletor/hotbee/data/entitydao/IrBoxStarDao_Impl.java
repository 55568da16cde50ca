/*
 * Stores and removes star marks, each a (box_id, project_id) row in ir_box_star_table. insert runs
 * the cached insertion adapter inside its own transaction. deleteIrBoxStarByProjectIdAndBoxId
 * binds both ids into a shared prepared DELETE, which it returns to the pool after the transaction
 * ends.
 */
package com.alletor.hotbee.data.entitydao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Written by hand in the form of the other DAO impls, against ir_box_star_table, the star table
 * IrBoxDao_Impl joins.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IrBoxStarDao_Impl implements IrBoxStarDao {
  private final RoomDatabase __db;

  // Compiles its INSERT once and binds each entity in column order: box_id, project_id, id.
  private final EntityInsertionAdapter<IrBoxStarEntity> __insertionAdapterOfIrBoxStarEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIrBoxStarByProjectIdAndBoxId;

  public IrBoxStarDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIrBoxStarEntity = new EntityInsertionAdapter<IrBoxStarEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ir_box_star_table` (`box_id`,`project_id`,`id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IrBoxStarEntity value) {
        stmt.bindLong(1, value.getBoxId());
        stmt.bindLong(2, value.getProjectId());
        // A null id binds NULL, which SQLite replaces with the next AUTOINCREMENT value. A given
        // id that already exists makes INSERT OR ABORT fail.
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteIrBoxStarByProjectIdAndBoxId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ir_box_star_table WHERE project_id = ? AND box_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final IrBoxStarEntity irBoxStarEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIrBoxStarEntity.insert(irBoxStarEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteIrBoxStarByProjectIdAndBoxId(final int projectId, final int boxId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIrBoxStarByProjectIdAndBoxId.acquire();
    int _argIndex = 1;
    // Index 1 is project_id and index 2 is box_id, following the order of the WHERE clause. A pair
    // with no matching row deletes nothing.
    _stmt.bindLong(_argIndex, projectId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, boxId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, so the shared statement goes back to the pool even when the delete
      // throws.
      __preparedStmtOfDeleteIrBoxStarByProjectIdAndBoxId.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
