/*
 * Callable that returns to the IR box list screen and switches the top bar to the work-list type.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType

class PopBackToIrWorkList(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState
) : () -> Unit{
    override fun invoke() {
        // Pops everything above the "ir_box_list" route and keeps that route itself, since
        // inclusive is false.
        navHostController.popBackStack("ir_box_list", false)
        topAppBarState.type = TopAppBarType.IR_WORK_LIST
    }
}
