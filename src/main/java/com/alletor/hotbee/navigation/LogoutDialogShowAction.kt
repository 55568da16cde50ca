/*
 * Marks the logout dialog as shown by setting the show property on the DialogState inside the
 * shared state holder.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState

import com.alletor.hotbee.utils.DialogState

internal class LogoutDialogShowAction(private val logoutDlgState: MutableState<DialogState>) : () -> Unit {
    override fun invoke() {
        logoutDlgState.value.show = true
    }
}
