/*
 * One photo record for a box in distribox_init_photo, holding its angle and type ids, the type
 * name, and file paths for the thermal image, the original image and the CSV data.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The property photoAngleId is stored in the column photo_anglr_id, so SQL queries must use that
 * column name.
 */
@Entity(tableName = "distribox_init_photo")
data class DistriBoxInitPhotoEntity(
    @ColumnInfo(name = "box_id") val boxId: Int,
    @ColumnInfo(name = "photo_anglr_id") val photoAngleId: Int,
    @ColumnInfo(name = "photo_type_id") val photoTypeId: Int,
    @ColumnInfo(name = "photo_type_name") val photoTypeName: String,
    @ColumnInfo(name = "thermal_image_path") val thermalImagePath: String,
    @ColumnInfo(name = "original_image_path") val originalImagePath: String,
    @ColumnInfo(name = "csv_file_path") val csvFilePath: String,
    @PrimaryKey(autoGenerate = true) val id: Long? = null
)
