package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController

/**
 * Pops one back-stack entry; the Boolean result of popBackStack is discarded.
 */
private class PopBackStackAction(private val navHostController: NavHostController) : () -> Unit {
    override fun invoke() {
        navHostController.popBackStack()
    }
}
