package com.alletor.hotbee.net.getdistriboxinitlist

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 工厂区域信息。
 */
@Serializable
class DistriBoxFactoryRegion(
        /** 区域 ID */
        @SerialName("id") val factoryId: Int,
        /** 区域名称 */
        @SerialName("factory_region_name") val factoryRegionName: String,
        /** 区域下的区段信息 */
        @SerialName("ir_sections") val sections: List<DistriBoxSection>
)
