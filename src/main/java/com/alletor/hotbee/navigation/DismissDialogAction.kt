package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState

// Callback to dismiss the dialog
class DismissDialogAction(private val openDialog: MutableState<Boolean>): () -> Unit {
    /**
     * Only hides the dialog; the input text is left unchanged.
     */
    override fun invoke() {
        openDialog.value = false
    }
}
