/*
 * A click callback that stores an already loaded image painter in the shared view model and then
 * opens the enlarged-image screen; it can be passed wherever a no-argument callback is expected.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import coil.compose.AsyncImagePainter
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.navigateToEnlargeImage

class EnlargeImageAction (
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val painter: AsyncImagePainter,
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
) : () -> Unit
{
    override fun invoke() {
        // The id is cleared so no stored photo record is tied to this image, unlike
        // EnlargeImageWithPhotoAction, which sets it.
        distriBoxInfoViewModel.showImageId = null
        distriBoxInfoViewModel.showImage = painter
        navigateToEnlargeImage(navHostController, topAppBarState)
    }
}
