/*
 * Serializable login result carrying a required main token and two nullable tokens.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable class UserLoginResponseData(
    val main_token: String,
    val hotbee_token: String?,
    val polibee_token: String?
)
