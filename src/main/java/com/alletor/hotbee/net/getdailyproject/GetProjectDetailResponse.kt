package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

/*
 * @Description: 获取项目详情请求返回包
 */
@Serializable
class GetProjectDetailResponse(
    val success: Boolean,
    val data: GetProjectDetailResponseData
)
