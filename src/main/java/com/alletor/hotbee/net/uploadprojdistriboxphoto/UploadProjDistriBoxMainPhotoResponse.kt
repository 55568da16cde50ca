package com.alletor.hotbee.net.uploadprojdistriboxphoto

import kotlinx.serialization.Serializable

/**
 * 上传ProjDistriBox的主图的返回数据
 */
@Serializable
class UploadProjDistriBoxMainPhotoResponse(
    /**
     * 是否成功
     */
    val success: Boolean,

    /**
     * 数据
     */
    val data: UploadProjDistriBoxMainPhotoRespData
)
