/*
 * Models one section decoded from JSON by kotlinx.serialization, along with its boxes.
 */
package com.alletor.hotbee.net.getdistriboxinitlist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys id and ir_init_boxes are mapped onto properties with different names.
 */
@Serializable
class DistriBoxSection (
    @SerialName("id")
    val sectionId: Int,

    @SerialName("section_name")
    val sectionName: String,

    @SerialName("ir_init_boxes")
    val distriBoxes:List<DistriBoxInit>
)
