/*
 * Room writes for ir_partial_photo_table: insert, delete by partial id, by thermal image path or
 * all, update a remark, and reset the id counter. Reads go through IrPartialDao's relation
 * queries.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface IrPartialPhotoDao {

    @Insert
    fun insert(irPartialPhotoEntity: IrPartialPhotoEntity)

    @Query("DELETE FROM ir_partial_photo_table WHERE partial_id = :partial_id")
    fun deletePhotoByPartialId(partial_id: Int)

    @Query("DELETE FROM ir_partial_photo_table")
    fun clearTable()

    /**
     * This is an exact string match, so every row with that path is removed.
     */
    @Query("DELETE FROM ir_partial_photo_table WHERE thermal_image_path = :thermalImagePath")
    fun deletePhotoByIrPartialPath(thermalImagePath: String)

    /**
     * Targets the generated id. If no row has that id, nothing changes.
     */
    @Query("UPDATE ir_partial_photo_table SET remark = :remark WHERE id = :photoId")
    fun updateIrPartialPhotoRemarkById(photoId: Long, remark: String)

    /**
     * Resets the id counter of this table only.
     */
    @Query("DELETE FROM sqlite_sequence WHERE name = 'ir_partial_photo_table'")
    fun resetAutoIncrement()
}
