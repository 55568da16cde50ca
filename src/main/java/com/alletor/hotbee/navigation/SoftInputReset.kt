/*
 * Disposal result that sets the activity window's soft input mode to 0, doing nothing when the
 * activity is null.
 */
package com.alletor.hotbee.navigation

import android.app.Activity

import androidx.compose.runtime.DisposableEffectResult

private class SoftInputReset(private val activity: Activity?) : DisposableEffectResult {
    override fun dispose() {
        activity?.window?.setSoftInputMode(0)
    }
}
