/*
 * Room access to ir_partial_table. It inserts partial rows, observes them by box id, by box table
 * row id or all together, and deletes them one partial id at a time or all at once. The
 * @Transaction queries load each partial with its photo through IrPartialWithPhoto. An aggregate
 * query counts photos and partials per box. clearTable followed by resetAutoIncrement lets
 * generated ids start over.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface IrPartialDao {

    @Insert
    fun insert(irPartialEntity: IrPartialEntity)

    @Query("SELECT * FROM ir_partial_table WHERE box_id = :boxId")
    fun getIrPartialByBoxId(boxId: Int): LiveData<List<IrPartialEntity>>

    @Query("SELECT * FROM ir_partial_table")
    fun getAllIrPartials(): LiveData<List<IrPartialEntity>>

    @Transaction
    @Query("SELECT * FROM ir_partial_table WHERE ir_box_table_id = :boxTableId")
    fun getIrPartialByBoxTableIdWithPhoto(boxTableId: Long): LiveData<List<IrPartialWithPhoto>>

    /**
     * Room expands the list into the IN clause, so an empty list matches no rows.
     */
    @Transaction
    @Query("SELECT * FROM ir_partial_table WHERE ir_box_table_id IN (:boxTableId)")
    fun getIrPartialPhotoByInBoxTableId(boxTableId: List<Long>): LiveData<List<IrPartialWithPhoto>>

    /**
     * fst_table counts photos per box_id, reached through partial_id, and sec_table counts partial
     * rows per box_id. The inner joins drop boxes with no photos, and only box_id values in the
     * given list are kept. Example: a box with two partials, one of them having two photos, gives
     * fst_num 2 and sec_num 2.
     */
    @Query("SELECT fst_table.box_id, fst_num, sec_num FROM " +
            "(SELECT ir_partial_table.box_id, COUNT(ir_partial_photo_table.id) AS fst_num " +
            "from ir_partial_photo_table INNER JOIN ir_partial_table ON ir_partial_photo_table.partial_id = ir_partial_table.partial_id " +
            "GROUP BY ir_partial_table.box_id) as fst_table " +
            "INNER JOIN (SELECT box_id, COUNT(id) AS sec_num FROM ir_partial_table GROUP BY box_id) AS sec_table " +
            "ON fst_table.box_id = sec_table.box_id " +
            "WHERE fst_table.box_id IN (:boxTableId)")
    /**
     * The aliases box_id, fst_num and sec_num must match IrPartialPhotoCount's property names for
     * Room to map the columns.
     */
    fun getIrPartialPhotoCount(boxTableId:List<Long>):LiveData<List<IrPartialPhotoCount>>

    @Query("DELETE FROM ir_partial_table")
    fun clearTable()

    /**
     * Matches partial_id, not the generated id, so every row sharing that partial_id is removed.
     */
    @Query("DELETE FROM ir_partial_table WHERE partial_id = :partialId")
    fun deleteIrPartial(partialId: Int)

    /**
     * Removes this table's sqlite_sequence entry so that generated ids start again from the
     * beginning.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'ir_partial_table'")
    fun resetAutoIncrement()
}
