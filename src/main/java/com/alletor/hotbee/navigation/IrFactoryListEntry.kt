/*
 * Maps a navigation destination to the IrFactoryList screen. It holds the navigation controller,
 * the top bar state and both view models, and passes them on unchanged each time the destination
 * is composed. All screens get the same instances that were given to the constructor.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState

internal class IrFactoryListEntry(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    /**
     * The back stack entry parameter is never read, so nothing from the route reaches the screen.
     */
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        IrFactoryList(
            navHostController = navHostController,
            topAppBarState = topAppBarState,
            distriBoxViewModel = distriBoxViewModel,
            distriBoxInfoViewModel = distriBoxInfoViewModel
        )
    }
}
