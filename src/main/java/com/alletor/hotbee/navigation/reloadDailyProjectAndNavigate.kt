/*
 * Reloads the selected day's project into the database and returns to the box list, at most once
 * per shared flag. Every call hides the download box dialog. The caller owns the BooleanRef, so
 * later calls with the same ref only close the dialog.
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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun reloadDailyProjectAndNavigate(
    hasReload: Ref.BooleanRef,
    context: Context,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    navController: NavHostController,
    distriBoxViewModel: DistriBoxViewModel,
    selectDailyIrPartialsCoroutineScope: CoroutineScope,
    topAppBarState: TopAppBarState
) {
    // Reload the selected day's project only once, then return to the box list
    if (!hasReload.element) {
        // Throws if no date has been selected, since the value is force-unwrapped.
        val selectedDate = distriBoxInfoViewModel.selectedDate!!
        // Despite its name, this holds the date string converted from the selected milliseconds.
        val selectedDateLong = millisecondsToDateString(selectedDate)
        getDailyProjectAndSaveToDatabase(
            context,
            selectedDateLong,
            navController,
            distriBoxViewModel,
            selectDailyIrPartialsCoroutineScope
        )
        // Launched in the given scope, so this function returns without waiting for navigation.
        selectDailyIrPartialsCoroutineScope.launch {
            navigateToIrBoxList(navController, topAppBarState)
        }
        // Set after the fetch and navigation have started, so repeat calls take the else branch.
        hasReload.element = true
        downloadBoxDlgState.show = false
    } else {
        downloadBoxDlgState.show = false
    }
}
