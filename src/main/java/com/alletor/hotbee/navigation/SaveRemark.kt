/*
 * Writes a remark against the currently shown image id, using the photo update for project type
 * "f" and the IR partial photo update otherwise.
 */
package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel

fun saveRemark(
    projectType: String,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    remark: String
) {
    // Both branches throw via !! when showImageId is null.
    if (projectType == "f") {
        distriBoxViewModel.updatePhotoRemarkById(
            distriBoxInfoViewModel.showImageId!!,
            remark
        )
    } else {
        distriBoxViewModel.updateIrPartialPhotoRemarkById(
            distriBoxInfoViewModel.showImageId!!,
            remark
        )
    }
}
