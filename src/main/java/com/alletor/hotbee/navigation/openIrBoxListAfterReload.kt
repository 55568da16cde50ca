/*
 * Thin wrapper that opens the IR box list once a daily project reload has started, delegating to
 * navigateToIrBoxList.
 */
package com.alletor.hotbee.navigation

import androidx.navigation.NavHostController

import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.navigateToIrBoxList

fun openIrBoxListAfterReload(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
) {
    navigateToIrBoxList(navHostController, topAppBarState)
}
