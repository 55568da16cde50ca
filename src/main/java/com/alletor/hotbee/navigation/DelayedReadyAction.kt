/*
 * Inside a coroutine, waits 100 milliseconds, then sets a shared flag to true to mark readiness.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayedReadyAction(private val isReady: MutableState<Boolean>) {
    suspend fun CoroutineScope.invoke() {
        delay(100)
        isReady.value = true
    }
}
