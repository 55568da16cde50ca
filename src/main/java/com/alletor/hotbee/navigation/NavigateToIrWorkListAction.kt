/*
 * Suspending wrapper that opens the IR work list by calling navigateToIrWorkList with the held
 * controller and top app bar state.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.navigateToIrWorkList

internal class NavigateToIrWorkListAction(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState
){
    suspend operator fun invoke() {
        navigateToIrWorkList(navHostController, topAppBarState)
    }
}
