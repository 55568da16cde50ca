package com.alletor.hotbee.utils

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Deletes the photo's files, then its row (found by its thermal image path) from the table of the
 * work it belongs to, and closes the dialog.
 */
fun imageDeleteOnConfirm(
    dlgState: DialogState,
    imgPath: ImagePath,
    coroutineScope: CoroutineScope,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    distriBoxViewModel: DistriBoxViewModel,
    domainType: String
) {
    coroutineScope.launch(Dispatchers.IO) {
        listOf(imgPath.thermalImagePath, imgPath.originalImagePath, imgPath.csvFilePath,
            imgPath.thermalOverheatRectImagePath, imgPath.originalOverheatRectImagePath)
            .forEach { path -> path?.let { deleteFile(it) } }
        val thermalImagePath = imgPath.thermalImagePath!!
        when {
            distriBoxInfoViewModel.mode == 0 -> distriBoxViewModel.deleteDistribBoxPhotoByPath(thermalImagePath)
            domainType == "f" -> distriBoxViewModel.deleteProjectDistribBoxPhotoByPath(thermalImagePath)
            else -> distriBoxViewModel.deletePhotoByIrPartialPath(thermalImagePath)
        }
        dlgState.show = false
    }
}
