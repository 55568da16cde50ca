/*
 * Holds one photo type decoded from JSON, reading the keys id, ir_type and max into properties
 * with different names.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GetDistriBoxPhotoTypeResponseData(
    @SerialName("id") val type_id: Int,
    @SerialName("ir_type") val type_name: String,
    @SerialName("max") val max_photo_num: Int
)
