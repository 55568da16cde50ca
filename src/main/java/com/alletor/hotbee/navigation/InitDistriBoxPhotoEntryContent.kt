/*
 * Shows the InitDistriBoxPhoto screen as a navigation destination. Its four dependencies are
 * captured at construction and passed unchanged to the screen whenever the route is composed.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState

class InitDistriBoxPhotoEntryContent(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
) {

    /**
     * Because invoke is an operator, the navigation graph can call an instance directly with the
     * back stack entry, like a composable function.
     */
    @Composable
    operator fun invoke(
        entry: NavBackStackEntry
    ) {
        InitDistriBoxPhoto(
            navHostController = navHostController,
            topAppBarState = topAppBarState,
            distriBoxViewModel = distriBoxViewModel,
            distriBoxInfoViewModel = distriBoxInfoViewModel
        )
    }
}
