/*
 * Navigation destination for the enlarged-image screen. It ignores the back stack entry and
 * forwards its constructor-held controller, app bar state and two view models to EnlargeImage, so
 * that screen shares these instances.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState

/**
 * The owner supplies one instance of each dependency, and every call reuses it.
 */
class EnlargeImageEntry (
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        EnlargeImage(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)
    }
}
