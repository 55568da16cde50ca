/*
 * Describes one daily-project section decoded from JSON, nesting its boxes as a
 * ProjectDetailDistriBox list.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is absent.
 */
@Serializable
class ProjectDetailSection(
    @SerialName(value = "section_id") val sectionId: Int,
    @SerialName(value = "section_name") val sectionName: String,
    @SerialName(value = "section_index") val sectionIndex: Int,
    @SerialName(value = "section_state") val sectionState: Boolean,
    @SerialName(value = "section_boxes") val sectionBoxes: List<ProjectDetailDistriBox>,
)
