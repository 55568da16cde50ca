/*
 * Serializable date range kept as plain strings; the snake_case property names are the JSON keys.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

@Serializable
class GetAllDateResponseData(
    val start_date: String,
    val end_date: String
)
