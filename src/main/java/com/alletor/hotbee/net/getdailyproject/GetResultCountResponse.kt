package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

/*
 * @Description: 结果数量的请求返回包
 */
@Serializable
class GetResultCountResponse(
    val success: Boolean,
    val data: GetResultCountResponseData
)
