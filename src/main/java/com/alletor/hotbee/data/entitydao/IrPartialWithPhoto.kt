/*
 * A Room relation result that pairs one partial row with a photo sharing its partial_id, or null
 * when no such photo exists.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.Embedded
import androidx.room.Relation

data class IrPartialWithPhoto(
    @Relation(
        parentColumn = "partial_id",
        entityColumn = "partial_id"
    )
    val irPartialPhotoEntity: IrPartialPhotoEntity?,
    @Embedded
    val irPartialEntity: IrPartialEntity
)
