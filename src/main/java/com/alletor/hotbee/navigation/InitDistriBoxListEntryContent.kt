/*
 * Shows the InitDistriBoxList screen as a navigation destination. An instance is built once with
 * shared dependencies and then called like a composable for its route.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState

/**
 * Each constructor argument is kept for the instance's lifetime, so every render of this
 * destination gets these same four objects.
 */
class InitDistriBoxListEntryContent(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
) {

    @Composable
    operator fun invoke(
        entry: NavBackStackEntry
    ) {
        InitDistriBoxList(
            navHostController = navHostController,
            topAppBarState = topAppBarState,
            distriBoxViewModel = distriBoxViewModel,
            distriBoxInfoViewModel = distriBoxInfoViewModel
        )
    }
}
