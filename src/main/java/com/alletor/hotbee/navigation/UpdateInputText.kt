package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

// Callback function to update the input text
class UpdateInputText(private val inputText: MutableState<TextFieldValue>): (TextFieldValue) -> Unit {
    /**
     * Stores the whole TextFieldValue, keeping cursor and selection with the text.
     */
    override fun invoke(newValue: TextFieldValue) {
        inputText.value = newValue
    }
}
