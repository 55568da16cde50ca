package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * project_id is stored apart from the generated id, and IrProjectDao filters on factory_id.
 */
@Entity(tableName = "ir_project_table")
class IrProjectEntity (

    @ColumnInfo (name = "project_id")
    val projectId: Int,

    @ColumnInfo (name = "project_name")
    val projectName: String,

    @ColumnInfo (name = "project_state")
    val projectState: Boolean,

    @ColumnInfo (name = "factory_id")
    val factoryId: Int,

    @PrimaryKey (autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long? = null
)
