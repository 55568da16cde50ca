/*
 * Supplies navigation options that pop the back stack to the "operation_mode" route but keep that
 * destination, because its pop-up block is not inclusive.
 */
package com.alletor.hotbee.utils

import androidx.navigation.NavOptionsBuilder

internal object NavigateToIrWorkListBlock : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(
            route = "operation_mode",
            popUpToBuilder = NavigateToIrWorkListPopUpToBlock,
        )
    }
}
