/*
 * Serializable news reply: a success flag plus a list of GetAllNewsResponseData items.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

@Serializable
class GetAllNewsResponse(
    val success: Boolean,
    val data: List<GetAllNewsResponseData>
)
