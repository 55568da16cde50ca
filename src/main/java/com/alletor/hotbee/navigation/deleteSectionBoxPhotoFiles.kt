/*
 * Deletes each box photo's image and CSV files from disk, then removes that photo's record through
 * the view model, looked up by thermal image path.
 */
package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.deleteFile

fun deleteSectionBoxPhotoFiles(
    boxPhotos: List<ProjectDistriBoxPhotoJoin>,
    distriBoxViewModel: DistriBoxViewModel,
) {
    boxPhotos.forEach { boxPhoto ->
        deleteFile(boxPhoto.projectDistriBoxPhotoEntity.thermalImagePath)
        deleteFile(boxPhoto.projectDistriBoxPhotoEntity.originalImagePath)
        deleteFile(boxPhoto.projectDistriBoxPhotoEntity.csvFilePath)
        deleteFile(boxPhoto.projectDistriBoxPhotoEntity.thermalOverheatRectImagePath)
        deleteFile(boxPhoto.projectDistriBoxPhotoEntity.originalOverheatRectImagePath)

        // The files are already gone when this runs, and a null thermal path throws here, so later
        // photos in the list are not processed.
        distriBoxViewModel.deleteProjectDistribBoxPhotoByPath(boxPhoto.projectDistriBoxPhotoEntity.thermalImagePath!!)
    }
}
