package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * partial_id is not declared unique, and IrPartialWithPhoto joins photos on it. ir_box_table_id
 * defaults to null, and such rows never match the box-table-id queries in IrPartialDao.
 */
@Entity(tableName = "ir_partial_table")
class IrPartialEntity(

    @ColumnInfo (name = "partial_id")
    val partialId: Int,

    @ColumnInfo (name = "partial_name")
    val partialName: String,

    @ColumnInfo (name = "partial_index")
    val partialIndex: Int,

    @ColumnInfo (name = "box_id")
    val boxId: Int,

    @ColumnInfo (name = "box_partial_id")
    val irResultBoxPartialId: Int,

    @ColumnInfo (name = "partial_image_path")
    val firstPartialImagePath: String,

    @ColumnInfo (name = "ir_box_table_id")
    val irBoxTableId: Long? = null,

    @PrimaryKey (autoGenerate = true)
    @ColumnInfo (name = "id")
    val id: Long? = null
)
