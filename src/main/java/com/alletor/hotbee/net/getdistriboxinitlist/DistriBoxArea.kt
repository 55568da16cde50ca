/*
 * Describes one area decoded from JSON, nesting its factory regions as a list; the id comes from
 * the ir_area_id key.
 */
package com.alletor.hotbee.net.getdistriboxinitlist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class DistriBoxArea(
    @SerialName(value = "ir_area_id") val areaId: Int,
    @SerialName(value = "area_name") val areaName: String,
    @SerialName(value = "ir_factory_regions") val factoryRegions: List<DistriBoxFactoryRegion>,
)
