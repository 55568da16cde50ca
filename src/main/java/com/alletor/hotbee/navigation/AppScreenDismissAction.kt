/*
 * Hides a dialog held in shared Compose state, then restarts discovery and resets the idle timer,
 * in that order.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState

internal class AppScreenDismissAction(
    private val showDialog: MutableState<Boolean>,
    private val startDiscovering: () -> Unit,
    private val resetIdleTimer: () -> Unit
) : () -> Unit {
    override fun invoke() {
        showDialog.value = false
        startDiscovering()
        resetIdleTimer()
    }
}
