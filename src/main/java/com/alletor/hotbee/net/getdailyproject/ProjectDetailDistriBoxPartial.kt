/*
 * Decodes one entry of a box's partials list; the JSON key partial_index maps to the property
 * index.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so a payload missing any of the five keys fails to decode.
 */
@Serializable
class ProjectDetailDistriBoxPartial(
    @SerialName("partial_id")
    val partialId: Int,
    @SerialName("partial_name")
    val partialName: String,
    @SerialName("partial_index")
    val index: Int,
    @SerialName("ir_result_box_partial_id")
    val irResultBoxPartialId: Int,
    @SerialName("first_partial_image_path")
    val firstPartialImagePath: String
) {
}
