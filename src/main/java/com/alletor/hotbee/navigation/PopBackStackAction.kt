package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController

/**
 * A class implementing a lambda expression that navigates back in the navigation stack.
 * Pops one back-stack entry; the Boolean result of popBackStack is discarded.
 */
internal class PopBackStackAction(private val navHostController: NavHostController) : () -> Unit {
    /**
     * Pops the back stack of the navigation host controller.
     */
    override fun invoke() {
        // popBackStack returns false when there is nothing to pop; that result is ignored here.
        navHostController.popBackStack()
    }
}
