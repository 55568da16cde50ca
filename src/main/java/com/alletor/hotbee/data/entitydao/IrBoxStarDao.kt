/*
 * Stars and unstars boxes per project in ir_box_star; unstarring deletes every star row for that
 * project and box.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface IrBoxStarDao {

    @Insert
    fun insert(irBoxStarEntity: IrBoxStarEntity)

    @Query("DELETE FROM ir_box_star WHERE project_id = :projectId AND box_id = :boxId")
    fun deleteIrBoxStarByProjectIdAndBoxId(projectId: Int, boxId: Int)
}
