/*
 * Serializable logout result holding only a single success flag.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable class UserLogoutResponse(
    val success: Boolean
)
