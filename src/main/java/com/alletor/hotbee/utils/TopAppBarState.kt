package com.alletor.hotbee.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The screen the top app bar is showing; AppScreen hides the bar for LOGIN. */
enum class TopAppBarType {
    LOGIN, HOME, PROJECT_TYPE, INIT_DISTRI_BOX_LIST, INIT_DISTRI_BOX_PHOTO, DISTRI_BOX_PHOTO_PREVIEW,
    PROJECT_DISTRI_BOX_LIST, PROJECT_DISTRI_BOX_PHOTO, ENLARGE_IMAGE, IR_WORK_LIST, IR_FACTORY_LIST,
    IR_PROJECT_LIST, IR_SECTION_LIST, IR_BOX_LIST, IR_PARTIAL_LIST, IR_PARTIAL_PHOTO_PREVIEW,
}

/** The current [TopAppBarType], held as Compose state. */
class TopAppBarState {
    @get:JvmName("typeValue")
    @set:JvmName("typeValue")
    var type by mutableStateOf(TopAppBarType.HOME)

    fun getType(): TopAppBarType = type

    fun setType(type: TopAppBarType) {
        this.type = type
    }
}
