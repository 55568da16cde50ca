package com.alletor.hotbee.utils

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The files of one photo, as the delete dialog removes them. */
class ImagePath {
    var thermalImagePath: String? = null
    var originalImagePath: String? = null
    var csvFilePath: String? = null
    var thermalOverheatRectImagePath: String? = null
    var originalOverheatRectImagePath: String? = null
}

/**
 * Deletes the photo's files and its row (found by the thermal image path): an init photo in mode 0,
 * else a box photo for project type "f" or a partial photo for the others. Then hides the dialog.
 */
fun imageDeleteOnConfirm(dlgState: DialogState, imgPath: ImagePath, coroutineScope: CoroutineScope,
                         distriBoxInfoViewModel: DistriBoxInfoViewModel, distriBoxViewModel: DistriBoxViewModel,
                         domainType: String) {
    coroutineScope.launch(Dispatchers.IO) {
        listOf(imgPath.thermalImagePath, imgPath.originalImagePath, imgPath.csvFilePath,
            imgPath.thermalOverheatRectImagePath, imgPath.originalOverheatRectImagePath).filterNotNull().forEach { deleteFile(it) }
        imgPath.thermalImagePath?.let {
            when {
                distriBoxInfoViewModel.mode == 0 -> distriBoxViewModel.deleteDistribBoxPhotoByPath(it)
                domainType == "f" -> distriBoxViewModel.deleteProjectDistribBoxPhotoByPath(it)
                else -> distriBoxViewModel.deletePhotoByIrPartialPath(it)
            }
        }
        dlgState.show = false
    }
}
