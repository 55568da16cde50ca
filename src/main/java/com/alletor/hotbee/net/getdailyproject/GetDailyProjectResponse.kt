/*
 * Serializable response pairing a success flag with a list of GetDailyProjectResponseData entries.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

@Serializable
class GetDailyProjectResponse (
    val success: Boolean,
    val data: List<GetDailyProjectResponseData>
    ) {
}
