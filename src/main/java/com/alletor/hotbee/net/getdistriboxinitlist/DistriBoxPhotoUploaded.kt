package com.alletor.hotbee.net.getdistriboxinitlist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 已上传至服务器的拍摄点、数量。
 */
@Serializable
class DistriBoxPhotoUploaded(
        /** 巡检点类型 ID */
        @SerialName("ir_init_box_type_id") val typeId: Int,
        /** 巡检点类型名称 */
        @SerialName("ir_type") val typeName: String,
        /** 巡检点数量 */
        @SerialName("count") val count: Int
)
