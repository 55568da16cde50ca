/*
 * Serializable record with an id and four strings, all required and non-nullable.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable
class VerifyTokenResponseData(
    val id: Int,
    val account: String,
    val role: String,
    val name: String,
    val company: String
)
