package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// 每个配电箱拍摄的照片关联的数据表
@Entity(tableName = "project_distribution_boxes_photo")
data class ProjectDistriBoxPhotoEntity(
    val projectId: Int,
    val boxId: Int,
    @ColumnInfo(name = "angle")
    val angle: Int,   // 拍摄角度
    @ColumnInfo(name = "type_index")
    val typeIndex: Int,  // 开关柜中该类型的数量索引
    @ColumnInfo(name = "thermal_image_path")
    val thermalImagePath: String,   // 热成像图片路径
    @ColumnInfo(name = "thermal_overheat_rect_image_path")
    val thermalOverheatRectImagePath: String,   // 带发热区域框的热成像图片路径

    @ColumnInfo(name = "original_image_path")
    val originalImagePath: String,   // 可见光图片路径
    @ColumnInfo(name = "original_overheat_rect_image_path")
    val originalOverheatRectImagePath: String,   // 带发热区域框的可见光图片路径
    @ColumnInfo(name = "csv_file_path")
    val csvFilePath: String,    // 温度数据csv文件路径


    @ColumnInfo(name = "highest_temp_value")
    val highestTemp: Double,    // 最高温度
    @ColumnInfo(name = "highest_temp_coor_x")
    val highestTempCoorX: Int,  // 最高温度点的坐标
    @ColumnInfo(name = "highest_temp_coor_y")
    val highestTempCoorY: Int,
    @ColumnInfo(name = "overheat_region_num")
    val overheatRegionNum: Int,  // 发热区域数量
    @ColumnInfo(name = "remark_content")
    val remark: String,  // 备注
    @ColumnInfo(name = "take_photo_date")
    val takePhotoDate: String,  // 绑定日期(拍摄照片日期)
    @PrimaryKey(autoGenerate = true) val id: Long? = null
)
