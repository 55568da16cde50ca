/*
 * Returns the user to the box list screen, then sets the top app bar type to match that screen.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType

class PopBackToBoxListAndSetType(private val navHostController: NavHostController, private val topAppBarState: TopAppBarState) : () -> Unit{
    override fun invoke() {
        // With inclusive set to false, "ir_box_list" itself stays on the back stack.
        navHostController.popBackStack(
            route = "ir_box_list",
            inclusive = false
        )
        topAppBarState.type = TopAppBarType.IR_WORK_LIST
    }
}
