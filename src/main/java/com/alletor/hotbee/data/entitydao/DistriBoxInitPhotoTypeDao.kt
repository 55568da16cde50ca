/*
 * Room access for the distribox_init_photo_type table: insert types, clear them, check by type_id
 * whether one exists, and read all types synchronously.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DistriBoxInitPhotoTypeDao {

    @Insert
    fun insert(distriBoxInitPhotoTypeEntity: DistriBoxInitPhotoTypeEntity)

    @Query("DELETE FROM distribox_init_photo_type")
    fun clearTable()

    /**
     * Room maps the 0 or 1 result of EXISTS to false or true.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM distribox_init_photo_type WHERE type_id = :typeId)")
    fun rowExists(typeId: Int): Boolean

    @Query("SELECT * FROM distribox_init_photo_type")
    fun getAllDistriBoxPhotoTypes(): List<DistriBoxInitPhotoTypeEntity>
}
