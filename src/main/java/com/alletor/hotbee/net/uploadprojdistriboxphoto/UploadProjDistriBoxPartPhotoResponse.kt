/*
 * Serializable response body pairing a success flag with its UploadProjDistriBoxPartPhotoRespData
 * payload.
 */
package com.alletor.hotbee.net.uploadprojdistriboxphoto

import kotlinx.serialization.Serializable

@Serializable
class UploadProjDistriBoxPartPhotoResponse(
    val success: Boolean,
    val data: UploadProjDistriBoxPartPhotoRespData,
)
