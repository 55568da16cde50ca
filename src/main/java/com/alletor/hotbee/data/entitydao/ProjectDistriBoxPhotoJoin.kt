/*
 * Lets Room return each photo row together with its matching IrBoxEntity, linked through the
 * photo's boxId column.
 */
package com.alletor.hotbee.data.entitydao

import androidx.room.Embedded
import androidx.room.Relation

/**
 * Room reads the embedded photo columns first, then loads irBoxEntity with a separate query.
 */
data class ProjectDistriBoxPhotoJoin (
    @Embedded val projectDistriBoxPhotoEntity: ProjectDistriBoxPhotoEntity,
    @Relation(
        parentColumn = "boxId",
        entityColumn = "id" // 要求 IrBoxEntity 中，主键id对应的值和 ProjectDistriBoxPhotoEntity 中的 boxId 值的一样的才可以连接
    )
    val irBoxEntity: IrBoxEntity
)
