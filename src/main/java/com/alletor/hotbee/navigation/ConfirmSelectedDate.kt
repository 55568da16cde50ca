package com.alletor.hotbee.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.getDailyProjectAndSaveToDatabase
import com.alletor.hotbee.utils.millisecondsToDateString
import com.alletor.hotbee.utils.navigateToIrWorkList
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Confirms the selected date.
 *
 * This function retrieves the daily project and saves it to the database, then navigates to the IR work list if the project is not null. It always hides the dialog afterwards.
 *
 * @param context The context.
 * @param navHostController The navigation host controller.
 * @param distriBoxViewModel The view model for the distribution box.
 * @param coroutineScope The coroutine scope.
 * @param selectedDate The selected date.
 * @param topAppBarState The top app bar state.
 * @param dlgState The dialog state.
 */
suspend fun confirmSelectedDate(
    context: Context,
    navHostController: NavHostController,
    distriBoxViewModel: DistriBoxViewModel,
    coroutineScope: CoroutineScope,
    selectedDate: MutableState<Calendar>,
    topAppBarState: TopAppBarState,
    dlgState: MutableState<DialogState>
) {
    val selectedDateStr = millisecondsToDateString(selectedDate.value)
    // Suspends until the project for the selected day is fetched and saved. A null result means
    // there is nothing to open.
    val dailyProject = getDailyProjectAndSaveToDatabase(
        context,
        selectedDateStr,
        navHostController,
        distriBoxViewModel,
        coroutineScope
    )
    // On a null project, navigation is skipped but the dialog is still hidden below.
    if (dailyProject != null) {
        // Navigation is launched, not awaited, so the dialog is hidden without waiting for it to
        // finish.
        coroutineScope.launch {
            navigateToIrWorkList(navHostController, topAppBarState)
        }
    }
    //隐藏对话框
    dlgState.value.setShow(false)
}
