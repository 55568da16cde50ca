/*
 * Composable entry that renders the IR work list for a navigation destination, using the
 * dependencies given at construction.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState

internal class InitNavigationIrWorkListContent(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    @Composable
    operator fun invoke(it:NavBackStackEntry) {

        // The same controller, app bar state and both view models are handed straight through to
        // IrWorkList.
        IrWorkList(navHostController, topAppBarState, distriBoxViewModel,
            distriBoxInfoViewModel)
    }
}
