/*
 * Formats the selected date as a string and saves that day's project through a helper, then pops
 * back to the box list.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.getDailyProjectAndSaveToDatabase
import com.alletor.hotbee.utils.millisecondsToDateString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveDailyProjectAndReturnToList(
    context: Context,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    navHostController: NavHostController,
    distriBoxViewModel: DistriBoxViewModel,
    coroutineScope: CoroutineScope
) {
    // The !! throws if no date has been selected, so callers must set selectedDate first.
    val dateString = millisecondsToDateString(distriBoxInfoViewModel.selectedDate!!)
    getDailyProjectAndSaveToDatabase(context, dateString, navHostController, distriBoxViewModel, coroutineScope)

    // Switching to Dispatchers.Main keeps the back-stack change on the main thread whatever
    // dispatcher the caller uses.
    withContext(Dispatchers.Main) {
        navHostController.popBackStack(
            route = "ir_box_list",
            inclusive = false
        )
    }
}
