package com.alletor.hotbee.navigation

/**
 * Shared callback that does nothing, for when a handler is required.
 */
private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
