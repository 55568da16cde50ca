/*
 * Room access for ir_box; its section query joins ir_box_star to mark starred boxes. Boxes are
 * inserted, observed per project and section, looked up by row id, and deleted one at a time or
 * all at once.
 */
package com.alletor.hotbee.data.entitydao

import androidx.lifecycle.LiveData
import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Embedded
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface IrBoxDao {
    @Insert
    fun insert(irBoxEntity: IrBoxEntity): Long

    // An ir box together with whether it is starred in its project
    data class IrBoxWithStar(
        @Embedded val irBoxEntity: IrBoxEntity,
        val starState: Boolean
    )

    @Query("""
    SELECT 
        ib.id AS id,
        ib.box_id AS box_id,
        ib.box_name AS box_name,
        ib.box_index AS box_index,
        ib.box_state AS box_state,
        ib.section_id AS section_id,
        ib.project_id AS project_id,
        ib.ir_result_box_id AS ir_result_box_id,
        ib.ir_section_table_id AS ir_section_table_id,
        CASE 
            WHEN ibs.box_id IS NOT NULL AND ibs.project_id IS NOT NULL THEN 1 
            ELSE 0 
        END AS starState
    FROM ir_box AS ib
    LEFT JOIN ir_box_star AS ibs 
    ON ib.box_id = ibs.box_id AND ib.project_id = ibs.project_id
    WHERE ib.project_id = :projectId AND ib.ir_section_table_id = :sectionId
""")
    /**
     * sectionId is compared with the ir_section_table_id column, not with section_id.
     */
    fun getIrBoxBySectionTableId(projectId: Int, sectionId: Int): LiveData<List<IrBoxWithStar>>


    @Query("SELECT * FROM ir_box")
    fun getAllIrBoxes(): LiveData<List<IrBoxEntity>>

    @Query("DELETE FROM ir_box WHERE project_id = :projectId AND box_id = :boxId")
    fun deleteIrBox(projectId: Int, boxId: Int)

    @Query("DELETE FROM ir_box WHERE id = :id")
    fun deleteIrBox(id: Long)

    data class IrBoxId(
        val id: Long,
        @ColumnInfo(name = "box_id") val boxId: Int
    )
    @Query("SELECT id, box_id FROM ir_box WHERE id IN (:boxId)")
    fun getIrBoxIdById(boxId: List<Long>): LiveData<List<IrBoxId>>

    @Query("SELECT * FROM ir_box WHERE id = :boxId")
    fun getIrBoxById(boxId: Long): IrBoxEntity?

    @Query("UPDATE ir_box SET box_state = :boxState WHERE id = :boxId")
    fun updateIrBoxById(boxId: Long, boxState: Boolean)

    // 清空数据库
    @Query("DELETE FROM ir_box")
    fun clearTable()

    @Query("DELETE FROM sqlite_sequence WHERE name = 'ir_box'")
    fun resetAutoIncrement()

    /**
     * Runs both deletes in one transaction so the table and its sqlite_sequence entry are emptied
     * together, and generated ids start again.
     */
    @Transaction
    fun clearAllTable() {
        clearTable()
        resetAutoIncrement()
    }

}
