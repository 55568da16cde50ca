/*
 * Deletes one IR box from the project selected in the info view model, which must have irProjectId
 * set, or !! throws.
 */
package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel

fun deleteIrBoxOfProject(
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    boxId: Int
) {
    distriBoxViewModel.deleteIrBox(distriBoxInfoViewModel.irProjectId!!, boxId)
}
