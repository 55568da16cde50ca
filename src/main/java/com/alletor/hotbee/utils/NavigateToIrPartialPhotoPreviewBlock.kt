/*
 * Supplies navigation options that pop the back stack to the "login" route and remove it too, via
 * NavigateToIrPartialPhotoPreviewPopUpToBlock.
 */
package com.alletor.hotbee.utils

import androidx.navigation.NavOptionsBuilder

internal object NavigateToIrPartialPhotoPreviewBlock : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(
            route = "login",
            popUpToBuilder = NavigateToIrPartialPhotoPreviewPopUpToBlock,
        )
    }
}
