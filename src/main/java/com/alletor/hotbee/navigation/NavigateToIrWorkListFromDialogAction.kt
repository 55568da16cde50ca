/*
 * Dialog-side counterpart of NavigateToIrWorkListAction; both call the same navigateToIrWorkList
 * helper with identical arguments.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.navigateToIrWorkList

internal class NavigateToIrWorkListFromDialogAction(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState
){
    suspend operator fun invoke() {
        navigateToIrWorkList(navHostController, topAppBarState)
    }
}
