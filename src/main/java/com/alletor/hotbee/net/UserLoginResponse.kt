/*
 * Decodes a JSON login reply made of a success flag plus a nested UserLoginResponseData object.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable
class UserLoginResponse(
    val success: Boolean,
    val data: UserLoginResponseData
)
