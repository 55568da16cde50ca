/*
 * The row shape for per-section photo counts from ProjectDistriBoxPhotoDao.getIrSectionPhotoCount.
 */
package com.alletor.hotbee.data.entitydao

data class IrSectionPhotoCount(
    val section_id: Int,
    val num: Int
)
