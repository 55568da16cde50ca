/*
 * Five integer counts and a full flag, serializable with the property names used as JSON keys.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

@Serializable
class GetResultCountResponseData(
    val pending: Int,
    val solved: Int,
    val first: Int,
    val second: Int,
    val close: Int,
    val full: Boolean,
) {
}
