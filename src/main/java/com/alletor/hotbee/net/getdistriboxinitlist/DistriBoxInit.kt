package com.alletor.hotbee.net.getdistriboxinitlist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 配电箱初始化信息。
 */
@Serializable
class DistriBoxInit(
        /** 配电箱 ID */
        @SerialName("id") val boxId: Int,
        /** 配电箱名称 */
        @SerialName("box_name") val boxName: String,
        /** 已上传的拍摄点位置、数量 */
        @SerialName("box_current") val photoUploaded: List<DistriBoxPhotoUploaded>
)
