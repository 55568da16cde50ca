/*
 * Serializable news item holding a numeric type, a title, content text and a post date kept as a
 * string.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

@Serializable
class GetAllNewsResponseData(
    val type: Int,
    val title: String,
    val content: String,
    val post_date: String
) {
}
