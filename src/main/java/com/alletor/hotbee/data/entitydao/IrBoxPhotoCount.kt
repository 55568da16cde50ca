/*
 * A plain pair of a box id and a count num; it is not a Room entity.
 */
package com.alletor.hotbee.data.entitydao

data class IrBoxPhotoCount(
    val box_id: Int,
    val num: Int
)
