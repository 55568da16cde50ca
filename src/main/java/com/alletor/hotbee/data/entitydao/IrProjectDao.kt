/*
 * Room access to ir_project_table: insert, observe projects by factory or all, delete by factory,
 * clear the table and reset the id counter.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface IrProjectDao {

    @Insert
    fun insert(irProjectEntity: IrProjectEntity)

    /**
     * The LiveData emits again whenever the table changes, so observers need not query again.
     */
    @Query("SELECT * FROM ir_project_table WHERE factory_id = :factoryId")
    fun getIrProjectsByFactoryId(factoryId: Int): LiveData<List<IrProjectEntity>>

    @Query("SELECT * FROM ir_project_table")
    fun getAllIrProjects(): LiveData<List<IrProjectEntity>>

    @Query("DELETE FROM ir_project_table")
    fun clearTable()

    /**
     * Deletes every project row with this factory_id, not a single project.
     */
    @Query("DELETE FROM ir_project_table WHERE factory_id = :factoryId")
    fun deleteIrProject(factoryId: Int)

    @Query("DELETE FROM sqlite_sequence WHERE name = 'ir_project_table'")
    fun resetAutoIncrement()
}
