package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel

private fun saveRemark(
    projectType: String,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    remark: MutableState<String>
) {
    // Type "f" saves to the photo remark, any other type to the IR partial one; a null showImageId
    // throws.
    if (projectType == "f") {
        distriBoxViewModel.updatePhotoRemarkById(
            distriBoxInfoViewModel.showImageId!!,
            remark.value
        )
    } else {
        distriBoxViewModel.updateIrPartialPhotoRemarkById(
            distriBoxInfoViewModel.showImageId!!,
            remark.value
        )
    }
}
