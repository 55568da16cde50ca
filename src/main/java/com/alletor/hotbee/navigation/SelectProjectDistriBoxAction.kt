/*
 * Records the chosen project DistriBox entity in DistriBoxInfoViewModel and then opens the photo
 * screen for it. The project, section and box identifiers and names are copied from the item, and
 * mode is set to 1.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxEntity
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.navigateToProjectDistriBoxPhoto

internal class SelectProjectDistriBoxAction(
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val item: ProjectDistriBoxEntity,
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState
) : () -> Unit {
    override fun invoke() {
        distriBoxInfoViewModel.irProjectName = item.projectName
        distriBoxInfoViewModel.irProjectId = item.projectId
        distriBoxInfoViewModel.irSectionId = item.irSectionId
        distriBoxInfoViewModel.irSectionName = item.sectionName
        distriBoxInfoViewModel.irBoxId = item.boxId
        distriBoxInfoViewModel.irBoxName = item.boxName
        // Every field, the mode included, is assigned before navigation, so the view model already
        // holds the full selection when navigateToProjectDistriBoxPhoto is called.
        distriBoxInfoViewModel.mode = 1
        navigateToProjectDistriBoxPhoto(navHostController, topAppBarState)
    }
}
