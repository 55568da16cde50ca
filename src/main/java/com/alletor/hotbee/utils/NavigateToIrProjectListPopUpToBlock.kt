/*
 * Makes the pop-up-to inclusive, so the target destination is removed as well.
 */
package com.alletor.hotbee.utils

import androidx.navigation.PopUpToBuilder

internal object NavigateToIrProjectListPopUpToBlock : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
