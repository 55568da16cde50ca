package com.alletor.hotbee.navigation

// Define a no-op lambda
val NoOpAction: () -> Unit = {}
