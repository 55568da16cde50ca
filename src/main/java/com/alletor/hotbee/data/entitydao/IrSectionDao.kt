/*
 * Room access to ir_section_table: insert returning the new row id, observe sections by project or
 * all, delete by section id, clear the table and reset the id counter.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface IrSectionDao {

    /**
     * Returns the generated id of the inserted row.
     */
    @Insert
    fun insert(irSectionEntity: IrSectionEntity): Long?

    @Query("SELECT * FROM ir_section_table WHERE project_id = :projectId")
    fun getIrSectionByProjectId(projectId: Int): LiveData<List<IrSectionEntity>>

    @Query("SELECT * FROM ir_section_table")
    fun getAllIrSections(): LiveData<List<IrSectionEntity>>

    @Query("DELETE FROM ir_section_table")
    fun clearTable()

    /**
     * Removes each row with this section_id, not the generated id.
     */
    @Query("DELETE FROM ir_section_table WHERE section_id = :sectionId")
    fun deleteIrSection(sectionId: Int)

    @Query("DELETE FROM sqlite_sequence WHERE name = 'ir_section_table'")
    fun resetAutoIncrement()
}
