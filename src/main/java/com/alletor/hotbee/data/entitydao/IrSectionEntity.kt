package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * section_id is the column that ProjectDistriBoxPhotoDao.getIrSectionPhotoCount joins to
 * ir_box_photo_table.ir_section_id.
 */
@Entity(tableName = "ir_section_table")
class IrSectionEntity(

    @ColumnInfo(name = "section_id")
    val sectionId: Int,

    @ColumnInfo(name = "section_name")
    val sectionName: String,

    @ColumnInfo(name = "section_index")
    val sectionIndex: Int,

    @ColumnInfo(name = "section_state")
    val sectionState: Boolean,

    @ColumnInfo(name = "project_id")
    val projectId: Int,

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long? = null
)
