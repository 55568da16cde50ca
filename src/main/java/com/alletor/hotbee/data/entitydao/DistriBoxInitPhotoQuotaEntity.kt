/*
 * A row of distribox_init_photo_quota storing a quota count for one distribox id and photo type
 * id, keyed by a generated id.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "distribox_init_photo_quota")
class DistriBoxInitPhotoQuotaEntity(
    @ColumnInfo(name = "distribox_id") val distriBoxId: Int,
    @ColumnInfo(name = "photo_type_id") val photoTypeId: Int,
    val quota: Int,
    @PrimaryKey(autoGenerate = true)val id: Long? = null
)
