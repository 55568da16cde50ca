/*
 * One star mark in ir_box_star, identified by project and box id; IrBoxDao's join checks whether
 * such a row exists.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ir_box_star")
class IrBoxStarEntity (
    @ColumnInfo(name = "box_id")val boxId: Int,
    @ColumnInfo(name = "project_id")val projectId: Int,
    @PrimaryKey(autoGenerate = true)val id: Long? = null
)
