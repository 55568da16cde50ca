/*
 * Fetches the daily project for the selected date and saves it. It then moves to the IR box list
 * and hides the download dialog.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.getDailyProjectAndSaveToDatabase
import com.alletor.hotbee.utils.millisecondsToDateString
import com.alletor.hotbee.utils.navigateToIrBoxList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun downloadDistriBoxAndNavigate(
    context: Context,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    navHostController: NavHostController,
    distriBoxViewModel: DistriBoxViewModel,
    coroutineScope: CoroutineScope,
    topAppBarState: TopAppBarState
) {
    // Throws when no date has been chosen. The milliseconds value is turned into a date string for
    // the fetch.
    val date = distriBoxInfoViewModel.selectedDate!!
    val dateStr = millisecondsToDateString(date)

    getDailyProjectAndSaveToDatabase(
        context, dateStr, navHostController, distriBoxViewModel, coroutineScope
    )

    // Navigation is launched on the given scope, so the dialog can be hidden before the navigation
    // runs.
    coroutineScope.launch {
        navigateToIrBoxList(navHostController, topAppBarState)
    }
    // downloadBoxDlgState is shared top-level dialog state, so this hides the dialog for every
    // screen that reads it.
    downloadBoxDlgState.show = false
}
