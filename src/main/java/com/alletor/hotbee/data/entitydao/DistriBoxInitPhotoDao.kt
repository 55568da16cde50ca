/*
 * Room access for distribox_init_photo: inserts photo records, observes all photos of one box as
 * LiveData, and deletes records by their thermal image path.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DistriBoxInitPhotoDao {

    @Insert
    fun insert(distriBoxInitPhotoEntity: DistriBoxInitPhotoEntity)

    @Query("SELECT * FROM distribox_init_photo WHERE box_id = :boxId")
    fun getPhotoByBoxId(boxId: Int): LiveData<List<DistriBoxInitPhotoEntity>>

    /**
     * Matches on the path alone, so every row sharing that path is removed.
     */
    @Query("DELETE FROM distribox_init_photo WHERE thermal_image_path = :thermalImagePath")
    fun deletePhotoByPath(thermalImagePath: String)
}
