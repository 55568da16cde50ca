/*
 * Stores the clicked photo's id, remark and loaded painter in DistriBoxInfoViewModel, then moves
 * to the enlarge-image screen, which can read them from that shared view model.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import coil.compose.AsyncImagePainter
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.navigateToEnlargeImage

/**
 * Opens the enlarged view of a box photo, with its remark to edit.
 */
class DistriBoxPhotoClick(
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val photo: ProjectDistriBoxPhotoJoin,
    private val painter: AsyncImagePainter,
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
) : () -> Unit {
    override fun invoke() {
        // All three fields are set before navigating, so they already hold this photo's values
        // when the navigation call runs.
        distriBoxInfoViewModel.showImageId = photo.projectDistriBoxPhotoEntity.id
        distriBoxInfoViewModel.showImageRemark = photo.projectDistriBoxPhotoEntity.remark
        distriBoxInfoViewModel.showImage = painter
        navigateToEnlargeImage(navHostController, topAppBarState)
    }
}
