/*
 * No-op callback for places that need a () -> Unit action.
 */
package com.alletor.hotbee.navigation

internal object OperationModeEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
