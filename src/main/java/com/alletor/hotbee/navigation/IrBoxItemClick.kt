/*
 * Click handler for a box row. It copies the row's table id, box id, name and result box id into
 * the shared view model and clears the box count. The selection is stored before navigation is
 * requested, and the project type picks the destination screen.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.entitydao.IrBoxDao.IrBoxWithStar
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.navigateToIrPartialList
import com.alletor.hotbee.utils.navigateToProjectDistriBoxPhoto

class IrBoxItemClick(private val distriBoxInfoViewModel: DistriBoxInfoViewModel, private val item: IrBoxWithStar, private val projectType: String, private val navHostController: NavHostController, private val topAppBarState: TopAppBarState) :
    () -> Unit {
    override fun invoke() {
        distriBoxInfoViewModel.irBoxTableId = item.irBoxEntity.id
        distriBoxInfoViewModel.irBoxId = item.irBoxEntity.boxId
        distriBoxInfoViewModel.irBoxName = item.irBoxEntity.boxName
        distriBoxInfoViewModel.irResultBoxId = item.irBoxEntity.irResultBoxId
        distriBoxInfoViewModel.irBoxCount = null
        // Only the exact, case-sensitive value "f" opens the photo screen; every other type opens
        // the partial list.
        if (projectType == "f") navigateToProjectDistriBoxPhoto(navHostController, topAppBarState)
        else navigateToIrPartialList(navHostController, topAppBarState)
    }
}
