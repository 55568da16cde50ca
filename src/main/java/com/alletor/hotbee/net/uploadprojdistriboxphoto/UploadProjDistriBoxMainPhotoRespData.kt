package com.alletor.hotbee.net.uploadprojdistriboxphoto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 上传ProjDistriBox的主图的返回数据
 */
@Serializable
class UploadProjDistriBoxMainPhotoRespData(
    /**
     * 被上传图片所在的IrResultBox的Id
     */
    @SerialName("ir_result_box_id")
    val resultBoxId: Int,
)
