/*
 * Deletes stored photo data for each partial: its two images, its CSV file and its two
 * overheat-rectangle images, then its photo record by partialId.
 */
package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.utils.deleteFile

fun deleteIrPartialPhotos(partialPhotos: List<IrPartialWithPhoto>, distriBoxViewModel: DistriBoxViewModel) {
    partialPhotos.forEach { partPhoto ->
        partPhoto.irPartialPhotoEntity?.apply {
            distriBoxViewModel.apply {
                deleteFile(originalImagePath)
                deleteFile(thermalImagePath)
                deleteFile(csvFilePath)
                deleteFile(thermalOverheatRectImagePath)
                deleteFile(originalOverheatRectImagePath)
                deleteIrPartialPhotoByPartialId(partialId)
            }
        }
    }
}
