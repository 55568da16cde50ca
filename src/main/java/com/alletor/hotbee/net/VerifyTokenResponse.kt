/*
 * Serializable wrapper pairing a success flag with a data object that must be present.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable
class VerifyTokenResponse(
    val success: Boolean,
    val data: VerifyTokenResponseData
)
