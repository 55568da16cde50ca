/*
 * Room access to project_ir_table: insert boxes, observe all of them, and delete by box id or
 * clear the whole table.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ProjectDistriBoxDao {

    @Insert
    fun insert(projectDistriBoxEntity: ProjectDistriBoxEntity)

    @Query("SELECT * FROM project_ir_table")
    fun getAllProjectDistriBoxes(): LiveData<List<ProjectDistriBoxEntity>>

    /**
     * Removes every row with this box_id, whatever its project.
     */
    @Query("DELETE FROM project_ir_table WHERE box_id = :boxId")
    fun deleteProjectDistriBox(boxId: Int)

    @Query("DELETE FROM project_ir_table")
    fun clearTable()
}
