/*
 * A plain holder for the ids and names of a factory, project and section, plus the section's state
 * and table row id.
 */
package com.alletor.hotbee.data.entitydao

class IrFactoryWithProject (
    val factoryId: Int,
    val factoryName: String,
    val projectId: Int,
    val projectName: String,
    val sectionId: Int,
    val sectionName: String,
    val sectionState: Boolean,
    val sectionTableId: Long
)
