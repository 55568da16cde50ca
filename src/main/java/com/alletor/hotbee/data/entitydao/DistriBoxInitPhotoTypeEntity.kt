/*
 * A row of distribox_init_photo_type naming one photo type and its maximum photo count; the
 * generated id, not type_id, is the primary key.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "distribox_init_photo_type")
class DistriBoxInitPhotoTypeEntity(
    @ColumnInfo(name = "type_id")val typeId: Int,
    @ColumnInfo(name = "type_name")val typeName: String,
    @ColumnInfo(name = "max_photo_num")val maxPhotoNum: Int,
    @PrimaryKey(autoGenerate = true)val id: Long? = null
)
