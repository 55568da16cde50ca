/*
 * Navigation destination for the project's distribution-box list. The back stack entry is not
 * read. The stored controller, app bar state and both view models are passed straight to
 * ProjectDistriBoxList on each composition.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState

/**
 * These are the same view model instances that the caller gives the other entries.
 */
class ProjectDistriBoxListEntry(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        ProjectDistriBoxList(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)
    }
}
