/*
 * Room access for distribox_init_photo_quota, which holds a quota per box and photo type. Rows can
 * be inserted, updated in place, cleared, or read for one box.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DistriBoxInitPhotoQuotaDao {

    @Insert
    fun insert(distriBoxInitPhotoQuotaEntity: DistriBoxInitPhotoQuotaEntity)

    /**
     * Only rows matching both ids change; if no such row exists, nothing is created, so the row
     * must be inserted first.
     */
    @Query("UPDATE distribox_init_photo_quota SET quota = :newQuota WHERE distribox_id = :distriBoxId and photo_type_id = :photoTypeId")
    fun updateQuota(newQuota: Int, distriBoxId: Int, photoTypeId: Int)

   @Query("DELETE FROM distribox_init_photo_quota")
   fun clearTable()

    /**
     * Returns a plain List rather than LiveData, so the query runs synchronously on the calling
     * thread.
     */
    @Query("SELECT * FROM distribox_init_photo_quota WHERE distribox_id = :distriBoxId")
    fun getPhotoQuotaWithDistriBoxId(distriBoxId: Int): List<DistriBoxInitPhotoQuotaEntity>
}
