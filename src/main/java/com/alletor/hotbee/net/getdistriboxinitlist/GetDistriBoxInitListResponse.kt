/*
 * Models the response as a success flag plus DistriBoxArea entries, with JSON keys matching the
 * property names.
 */
package com.alletor.hotbee.net.getdistriboxinitlist

import kotlinx.serialization.Serializable

@Serializable
class GetDistriBoxInitListResponse (
    val success: Boolean,
    val data: List<DistriBoxArea>
)
