/*
 * Decodes one box from a project-detail JSON payload, mapping snake_case keys onto properties and
 * holding the box's nested partial entries.
 */
package com.alletor.hotbee.net.getdailyproject

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If ir_result_box_id or partials is absent, that property decodes as null; the other keys are
 * required.
 */
@Serializable
class ProjectDetailDistriBox(
    @SerialName("box_id")
    val boxId: Int,
    @SerialName("box_name")
    val boxName: String,
    @SerialName("box_index")
    val boxIndex: Int,
    @SerialName("box_state")
    val boxState: Boolean,
    @SerialName("ir_result_box_id")
    val irResultBoxId: Int? = null,
    val partials: List<ProjectDetailDistriBoxPartial>? = null
) {
}
