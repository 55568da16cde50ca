package com.alletor.hotbee.navigation

import androidx.compose.runtime.State
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin

/**
 * How many photos of the box are not custom ones (typeIndex ≥ 0). They are listed before the
 * custom photos, so index - count + 1 numbers the custom photos from 1.
 */
class DistriBoxCustomCount(private val distriBoxPhotos: State<List<ProjectDistriBoxPhotoJoin>>) : () -> Int {
    override fun invoke(): Int = distriBoxPhotos.value.count { it.projectDistriBoxPhotoEntity.typeIndex >= 0 }
}
