/*
 * Decodes a photo-type reply into a success flag and a list of data entries.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable
class GetDistriBoxPhotoTypeResponse(
    val success: Boolean,
    val data: List<GetDistriBoxPhotoTypeResponseData>
)
