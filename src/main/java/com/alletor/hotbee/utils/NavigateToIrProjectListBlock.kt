/*
 * Supplies navigation options that pop the back stack to the "login" route and remove it too, via
 * NavigateToIrProjectListPopUpToBlock.
 */
package com.alletor.hotbee.utils

import androidx.navigation.NavOptionsBuilder

internal object NavigateToIrProjectListBlock : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(
            route = "login",
            popUpToBuilder = NavigateToIrProjectListPopUpToBlock,
        )
    }
}
