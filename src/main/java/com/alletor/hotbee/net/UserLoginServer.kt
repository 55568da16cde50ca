/*
 * Serializable credentials pair of email and password, both required non-null strings.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable class UserLoginServer(
    val email: String,
    val password: String
)
