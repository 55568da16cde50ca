package com.alletor.hotbee.navigation

/**
 * Shared callback that does nothing, for when a handler is required.
 */
// Define a no-op lambda
val NoOpAction: () -> Unit = {}
