/*
 * Serializable project record whose snake_case property names serve as JSON keys; the dates stay
 * plain strings.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.Serializable

@Serializable
class ProjectData(
    val project_id: Int,
    val project_name: String,
    val start_date: String,
    val end_date: String,
    val state: Boolean
) {
}
