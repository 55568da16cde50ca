/*
 * A click callback for an item that has a saved photo record; it copies that record's id and
 * remark, along with the painter, into the view model before opening the enlarged-image screen.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import coil.compose.AsyncImagePainter
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.navigateToEnlargeImage

class EnlargeImageWithPhotoAction (
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val item: IrPartialWithPhoto,
    private val painter: AsyncImagePainter,
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
) : () -> Unit
{
    override fun invoke() {
        // The item must carry a photo entity: if it is null, the !! throws before any view model
        // field is written.
        distriBoxInfoViewModel.showImageId = item.irPartialPhotoEntity!!.id
        distriBoxInfoViewModel.showImageRemark = item.irPartialPhotoEntity!!.remark
        distriBoxInfoViewModel.showImage = painter

        // Navigation happens only after all three view model fields are written.
        navigateToEnlargeImage(navHostController, topAppBarState)
    }
}
