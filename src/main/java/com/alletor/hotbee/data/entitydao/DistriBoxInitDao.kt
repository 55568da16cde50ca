/*
 * Room data access for distribox_init rows: insert them, delete by box id or all at once, and
 * observe the table as LiveData.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DistriBoxInitDao {

    @Insert
    fun insert(distriBoxInitEntity: DistriBoxInitEntity)

    /**
     * Deletes every row with this box_id, so all copies of a box are removed together.
     */
    @Query("DELETE FROM distribox_init WHERE box_id = :boxId")
    fun deleteInitDistriBox(boxId: Int)

    @Query("SELECT * FROM distribox_init")
    fun getAllInitDistriBoxes(): LiveData<List<DistriBoxInitEntity>>

    @Query("DELETE FROM distribox_init")
    fun clearTable()

    /**
     * Matches the integer uploaded column exactly; the returned LiveData emits again whenever the
     * table changes.
     */
    @Query("SELECT * FROM distribox_init WHERE uploaded = :uploaded")
    fun getInitDistriBoxByUploaded(uploaded: Int): LiveData<List<DistriBoxInitEntity>>


    // 此处不涉及图片表
}
