package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// the distribution box table
@Entity (tableName = "project_ir_table")
/**
 * Project and section names are stored in the row beside their ids, not looked up, so they keep
 * the values given on insert.
 */
class ProjectDistriBoxEntity (
    @ColumnInfo(name = "project_id")
    val projectId: Int,

    @ColumnInfo(name = "project_name")
    val projectName: String,

    @ColumnInfo(name = "ir_section_id")
    val irSectionId: Int,

    @ColumnInfo(name = "section_name")
    val sectionName: String,

    @ColumnInfo(name = "box_id")
    val boxId: Int,

    @ColumnInfo(name = "box_name")
    val boxName: String,

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long? = null
)
