/*
 * Raises the flag, suspends for one second, then clears it again.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

suspend fun flashShow(show: MutableState<Boolean>) {
    show.value = true
    delay(1000)
    show.value = false
}
