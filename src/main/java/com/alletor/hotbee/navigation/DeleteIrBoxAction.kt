/*
 * Deletes one IR box, scoped to the project that the info view model currently holds.
 */
package com.alletor.hotbee.navigation

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel

suspend fun deleteIrBoxAction(
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    irBoxId: Int
) {
    // Throws if no project id has been set yet.
    val irProjectId = distriBoxInfoViewModel.irProjectId!!
    distriBoxViewModel.deleteIrBox(irProjectId, irBoxId)
}
