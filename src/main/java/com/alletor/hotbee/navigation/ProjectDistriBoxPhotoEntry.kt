/*
 * Navigation destination for a project's distribution-box photo screen. It ignores the back stack
 * entry and passes its stored controller, app bar state and three view models, including
 * PhotoTypeSelectedViewModel, to ProjectDistriBoxPhoto. DistriBoxPhotoEntry pops back to this
 * screen's route when a photo is rejected.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.utils.TopAppBarState

class ProjectDistriBoxPhotoEntry(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val photoTypeSelectedViewModel: PhotoTypeSelectedViewModel
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // Every argument comes from the constructor, so no state is read from the route.
        ProjectDistriBoxPhoto(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel, photoTypeSelectedViewModel)
    }
}
