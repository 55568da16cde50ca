/*
 * Gives a plain click callback that opens the scaffold's drawer. It launches the suspending open
 * call in the supplied scope and returns at once, without waiting for the drawer to open.
 */
package com.alletor.hotbee.navigation

import androidx.compose.material.ScaffoldState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenDrawerLaunchAction(
    private val coroutineScope: CoroutineScope,
    private val scaffoldState: ScaffoldState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { scaffoldState.drawerState.open() }
    }
}
