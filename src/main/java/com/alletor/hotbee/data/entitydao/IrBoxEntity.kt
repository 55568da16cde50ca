/*
 * A row of ir_box for one box in a project: its name, index, boolean state and section id, plus
 * optional links to a result box and a section table.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "ir_box",
)
/**
 * IrBoxDao's joined query lists these columns by name, so renaming one here means updating that
 * query as well.
 */
class IrBoxEntity(
    @ColumnInfo(name = "box_id") val boxId: Int,
    @ColumnInfo(name = "box_name") val boxName: String,
    @ColumnInfo(name = "box_index") val boxIndex: Int,
    @ColumnInfo(name = "box_state") val boxState:Boolean,
    @ColumnInfo(name = "section_id") val sectionId: Int,
    @ColumnInfo(name = "project_id") val projectId: Int,
    @ColumnInfo(name = "ir_result_box_id") val irResultBoxId: Int? = null,
    @ColumnInfo(name = "ir_section_table_id") val irSectionTableId: Long? = null,
    @PrimaryKey(autoGenerate = true)val id: Long? = null
)
