package com.alletor.hotbee.net.uploadprojdistriboxphoto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 上传ProjDistriBox的局部图的返回数据
 */
@Serializable
class UploadProjDistriBoxPartPhotoRespData(
    /**
     * 被上传图片所在的PartBox的Id
     */
    @SerialName("ir_result_box_partial_id")
    val resultBoxPartialId: Int,
)
