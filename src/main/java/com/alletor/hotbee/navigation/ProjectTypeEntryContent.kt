/*
 * Shows the ProjectType screen as a navigation destination. The navigation controller, top app bar
 * state and both distribution box view models are captured once and forwarded to the screen on
 * each composition.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState

class ProjectTypeEntryContent(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
) {

    @Composable
    operator fun invoke(
        entry: NavBackStackEntry,
    ) {
        // Arguments are named, so the mapping still holds if ProjectType's parameter order
        // changes.
        ProjectType(
            navHostController = navHostController,
            topAppBarState = topAppBarState,
            distriBoxViewModel = distriBoxViewModel,
            distriBoxInfoViewModel = distriBoxInfoViewModel
        )
    }
}
