/*
 * Serializable entry linking an integer id and a company name to its list of ProjectData.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

@Serializable
class GetDailyProjectResponseData(
    val id : Int,
    val company : String,
    val projects : List<ProjectData>
) {
}
