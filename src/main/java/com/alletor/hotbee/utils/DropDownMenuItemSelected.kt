package com.alletor.hotbee.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The item chosen in a DropDownMenu, as Compose state. */
class DropDownMenuItemSelected {
    var item by mutableStateOf("")
}
