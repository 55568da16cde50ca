/*
 * Adapts a navigation back-stack entry to the IrBoxList composable. It takes the navigation
 * controller, the app bar state and two view models once, when it is built, and passes the same
 * four values to IrBoxList each time it is invoked.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState

class IrBoxListEntry(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    /**
     * Invoked as a composable for the destination, so Compose decides when it recomposes.
     */
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        IrBoxList(
            navHostController = navHostController,
            topAppBarState = topAppBarState,
            distriBoxViewModel = distriBoxViewModel,
            distriBoxInfoViewModel = distriBoxInfoViewModel
        )
    }
}
