/*
 * Room entity for ir_partial_photo_table, with one row per photo of a partial. A row holds paths
 * to the thermal, original and overheat-marked images and a CSV file. It also holds the highest
 * temperature with its coordinates, the overheat region count, the angle, a remark and the date as
 * text.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity (tableName = "ir_partial_photo_table")
/**
 * partial_id links a photo to IrPartialEntity rows through IrPartialWithPhoto. Every column except
 * id is non-null, so callers must supply each path, the remark and the date on insert.
 */
class IrPartialPhotoEntity (
    @ColumnInfo(name = "partial_id")
    val partialId: Int,

    @ColumnInfo(name = "thermal_image_path")
    val thermalImagePath: String,

    @ColumnInfo(name = "thermal_overheat_rect_image_path")
    val thermalOverheatRectImagePath: String,

    @ColumnInfo(name = "original_image_path")
    val originalImagePath: String,

    @ColumnInfo(name = "original_overheat_rect_image_path")
    val originalOverheatRectImagePath: String,

    @ColumnInfo(name = "csv_file_path")
    val csvFilePath: String,

    @ColumnInfo(name = "highest_temp")
    val highestTemp: Double,

    @ColumnInfo(name = "highest_temp_coor_x")
    val highestTempCoorX: Int,

    @ColumnInfo(name = "highest_temp_coor_y")
    val highestTempCoorY: Int,

    @ColumnInfo(name = "overheat_region_num")
    val overheatRegionNum: Int,

    @ColumnInfo(name = "angle")
    val angle: Int,

    @ColumnInfo(name = "remark")
    val remark: String,

    @ColumnInfo(name = "take_photo_date")
    val takePhotoDate: String,

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long? = null

)
