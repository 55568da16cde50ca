package com.alletor.hotbee.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Whether a dialog shows. [show] is Compose state, so a composable that reads it recomposes when
 * other code flips it on the same object.
 */
class DialogState(initial: Boolean = false) {
    @set:JvmName("setShowValue")
    var show by mutableStateOf(initial)

    fun setShow(value: Boolean) {
        show = value
    }

    var isShow: Boolean
        @JvmName("getIsShowAlias") get() = show
        @JvmName("setIsShowAlias") set(value) {
            show = value
        }
}
