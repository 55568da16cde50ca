/*
 * Decodes a JSON reply whose success flag and data field are both booleans.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable
class UploadDistriBoxInitPhotoResponse(
    val success: Boolean,
    val data: Boolean
)
