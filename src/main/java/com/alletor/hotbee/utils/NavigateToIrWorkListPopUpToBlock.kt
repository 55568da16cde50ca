/*
 * Sets inclusive to false, so the pop-up target stays on the back stack.
 */
package com.alletor.hotbee.utils

import androidx.navigation.PopUpToBuilder

internal object NavigateToIrWorkListPopUpToBlock : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
