/*
 * Supplies navigation options that pop the back stack up to destination id 0, inclusively, through
 * NavigateToOperationModePopUpToBlock.
 */
package com.alletor.hotbee.utils

import androidx.navigation.NavOptionsBuilder

internal object NavigateToOperationModeBlock : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(
            id = 0,
            popUpToBuilder = NavigateToOperationModePopUpToBlock,
        )
    }
}
