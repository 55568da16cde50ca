/*
 * Decodes a version-check reply, with property names that must match the JSON keys exactly.
 */
package com.alletor.hotbee.net

import kotlinx.serialization.Serializable

@Serializable // 确保使用了kotlinx.serialization
class CheckVersionResponse (
    val latest_version: String,
    val url: String,
)
