/*
 * The row shape for IrPartialDao.getIrPartialPhotoCount: photo count and partial count per box.
 */
package com.alletor.hotbee.data.entitydao

data class IrPartialPhotoCount(
    val box_id: Int,
    val fst_num: Int,
    val sec_num: Int
)
