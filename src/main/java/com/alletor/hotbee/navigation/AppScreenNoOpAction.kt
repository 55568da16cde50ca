/*
 * A shared do-nothing callback for slots that require a () -> Unit.
 */
package com.alletor.hotbee.navigation

internal object AppScreenNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
