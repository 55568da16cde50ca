/*
 * Serializable reply holding a success flag and a list of date-range entries.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

@Serializable
class GetAllDateResponse(
    val success: Boolean,
    val data: List<GetAllDateResponseData>
)
