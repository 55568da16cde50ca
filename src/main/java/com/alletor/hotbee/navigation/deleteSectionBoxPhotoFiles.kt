package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.deleteFile

fun deleteSectionBoxPhotoFiles(
    sectBoxes: List<ProjectDistriBoxPhotoJoin>,
    distriBoxViewModel: DistriBoxViewModel,
) {
    // Each entry's five files are deleted before its database record is removed.
    sectBoxes.forEach { sectBox ->
        deleteFile(sectBox.projectDistriBoxPhotoEntity.thermalImagePath)
        deleteFile(sectBox.projectDistriBoxPhotoEntity.originalImagePath)
        deleteFile(sectBox.projectDistriBoxPhotoEntity.csvFilePath)
        deleteFile(sectBox.projectDistriBoxPhotoEntity.thermalOverheatRectImagePath)
        deleteFile(sectBox.projectDistriBoxPhotoEntity.originalOverheatRectImagePath)

        // The record is matched by thermalImagePath, so a null path throws here after the files
        // are already gone.
        distriBoxViewModel.deleteProjectDistribBoxPhotoByPath(sectBox.projectDistriBoxPhotoEntity.thermalImagePath!!)
    }
}
