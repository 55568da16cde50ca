/*
 * Opens the scaffold's navigation drawer; because it suspends, it must be called from a coroutine.
 */
package com.alletor.hotbee.navigation

import androidx.compose.material.ScaffoldState

import kotlinx.coroutines.CoroutineScope

internal class OpenDrawerAction(private val scaffoldState: ScaffoldState) {
    suspend fun CoroutineScope.invoke() {
        scaffoldState.drawerState.open()
    }
}
