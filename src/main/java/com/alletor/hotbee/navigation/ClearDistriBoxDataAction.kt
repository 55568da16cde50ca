/*
 * Empties the DistriBox data, first through the view model's clearAllTable, then through
 * deleteOldImageAndCSVFiles.
 */
package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.deleteOldImageAndCSVFiles

internal class ClearDistriBoxDataAction(
    private val distriBoxViewModel: DistriBoxViewModel
) {
    suspend operator fun invoke() {
        distriBoxViewModel.clearAllTable()
        deleteOldImageAndCSVFiles()
    }
}
