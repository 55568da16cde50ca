/*
 * A row of the distribox_init table, describing one box with its area, factory region and section
 * ids and names, plus the integer uploaded flag that DistriBoxInitDao filters on.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "distribox_init")
class DistriBoxInitEntity(
    @ColumnInfo(name = "ir_area_id") val irAreaId: Int,
    @ColumnInfo(name = "area_name") val areaName: String,
    @ColumnInfo(name = "ir_factory_region_id") val irFactoryRegionId: Int,
    @ColumnInfo(name = "factory_region_name") val factoryRegionName: String,
    @ColumnInfo(name = "ir_section_id") val irSectionId: Int,
    @ColumnInfo(name = "section_name") val sectionName: String,
    @ColumnInfo(name = "box_id") val boxId: Int,
    @ColumnInfo(name = "box_name") val boxName: String,
    val uploaded: Int,
    @PrimaryKey(autoGenerate = true)val id: Long? = null
)
