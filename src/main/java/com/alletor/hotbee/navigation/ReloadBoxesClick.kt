package com.alletor.hotbee.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.getDailyProjectAndSaveToDatabase
import com.alletor.hotbee.utils.millisecondsToDateString
import com.alletor.hotbee.utils.navigateToIrBoxList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click handler for reload. The last click time lives in a caller-owned MutableState, so the
 * debounce survives this handler being recreated.
 */
class ReloadBoxesClick(private var lastClickTime: MutableState<Long>,
                       private val debouncePeriod: Long,
                       private val reloadIconState: MutableState<Boolean>,
                       private val coroutineScope: CoroutineScope,
                       private val context: Context,
                       private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
                       private val navHostController: NavHostController,
                       private val distriBoxViewModel: DistriBoxViewModel,
                       private var checkboxStates: SnapshotStateMap<Long, Boolean>,
                       private val topAppBarState: TopAppBarState): () -> Unit {
    /**
     * Try to fetch project information from server and update the composable
     */
    override fun invoke() {
        // Debounce the button clicks
        val currentClickTime = System.currentTimeMillis()
        /**
         * Activate the button click only when
         * 1. the clicked time interval is greater than the debouncing period
         * 2. the reload icon state is true
         */
        if (currentClickTime - lastClickTime.value >= debouncePeriod && reloadIconState.value) {
            // Only accepted clicks move the timestamp, so dropped taps do not extend the window.
            // For example, with a period of 1000 and the last accepted click at 0, a tap at 600 is
            // ignored and a tap at 1000 runs.
            lastClickTime.value = currentClickTime
            // Set the dialog state to be showing
            downloadBoxDlgState.show = true
            // Start an I/O coroutine to prevent blocking main/UI thread
            reloadIconState.value = false
            // Cleared before launching, so a second tap that arrives before the coroutine starts
            // fails the check above.
            coroutineScope.launch(Dispatchers.IO) {
                // Update project information from server and save to Room local database
                val date = millisecondsToDateString(distriBoxInfoViewModel.selectedDate!!)
                // The date above requires selectedDate to be non-null; a null throws before
                // anything is fetched.
                getDailyProjectAndSaveToDatabase(
                    context, date,
                    navHostController, distriBoxViewModel, coroutineScope
                )
                // Clear check box states into default ones
                checkboxStates.clear()
                // Navigation goes back to coroutineScope's own dispatcher instead of running on
                // the IO thread, because NavHostController expects the main thread.
                coroutineScope.launch {
                    navigateToIrBoxList(navHostController, topAppBarState)
                }
                // Hidden once the fetch returns; the navigation launched above may not have run
                // yet.
                downloadBoxDlgState.show = false
            }
        }
    }
}
