/*
 * Holds the selected photo type name and angle as Compose state, so UI redraws on change; the
 * angle defaults to "直向".
 */
package com.alletor.hotbee.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class PhotoTypeSelectedViewModel: ViewModel() {
    var typeName by mutableStateOf("")
    var angle by mutableStateOf("直向")
}
