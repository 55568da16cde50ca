/*
 * A callable object that returns to the IR work list screen and sets the top bar to match.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController

import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType

internal class PopToIrWorkList(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState
) : () -> Unit {

    override fun invoke() {
        // Passing false keeps ir_work_list itself on the stack as the visible screen.
        navHostController.popBackStack("ir_work_list", false)
        topAppBarState.type = TopAppBarType.IR_WORK_LIST
    }
}
