/*
 * Pairs two token strings; because it is a data class, instances compare by value.
 */
package com.alletor.hotbee.net

data class TokenResponse(
    val mainToken: String,
    val subToken: String
)
