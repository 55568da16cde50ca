/*
 * Loads the project for the date held in DistriBoxInfoViewModel and opens the IR work list when
 * that load returns a result. The selected date, kept as milliseconds, is turned into a date
 * string and passed to getDailyProjectAndSaveToDatabase. That call receives the navigation
 * controller, the DistriBoxViewModel and the scope.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.getDailyProjectAndSaveToDatabase
import com.alletor.hotbee.utils.millisecondsToDateString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GetDailyProjectAndNavigateAction(
    private val context: Context,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val navHostController: NavHostController,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val coroutineScope: CoroutineScope,
    private val topAppBarState: TopAppBarState,
    private val progressDlgState: MutableState<DialogState>
) {
    suspend operator fun invoke() {
        // selectedDate must be set before this runs, because the !! operator throws when it is
        // null.
        val millis = distriBoxInfoViewModel.selectedDate!!
        val selectedDate = millisecondsToDateString(millis)
        val result = getDailyProjectAndSaveToDatabase(
            context, selectedDate, navHostController,
            distriBoxViewModel, coroutineScope
        )
        if (result!=null) {
            // Navigation is launched as its own coroutine, and launch does not wait for it to
            // finish.
            coroutineScope.launch {
                NavigateToIrWorkListAction(navHostController, topAppBarState)()
            }
        }
        // The progress flag is cleared whether or not a result came back.
        progressDlgState.value.show = false
    }
}
