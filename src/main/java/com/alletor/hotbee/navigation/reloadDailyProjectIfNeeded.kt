/*
 * Reloads the selected day's project at most once per shared flag. It fetches that project into
 * the database, launches navigation to the IR box list and marks the flag. The download dialog is
 * hidden in both branches.
 */
package com.alletor.hotbee.navigation

import android.content.Context

import androidx.navigation.NavHostController

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.getDailyProjectAndSaveToDatabase
import com.alletor.hotbee.utils.millisecondsToDateString

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun reloadDailyProjectIfNeeded(
    hasReload: Ref.BooleanRef,
    context: Context,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    navHostController: NavHostController,
    distriBoxViewModel: DistriBoxViewModel,
    coroutineScope: CoroutineScope,
    topAppBarState: TopAppBarState
) {
    // hasReload is a mutable box owned by the caller, so setting it below stops later calls from
    // reloading again.
    if (!hasReload.element) {
        // selectedDate holds milliseconds turned into a date string; it must be non-null or !!
        // throws.
        getDailyProjectAndSaveToDatabase(
            context,
            millisecondsToDateString(distriBoxInfoViewModel.selectedDate!!),
            navHostController,
            distriBoxViewModel,
            coroutineScope
        )
        coroutineScope.launch {
            openIrBoxListAfterReload(navHostController, topAppBarState)
        }
        hasReload.element = true

        downloadBoxDlgState.show = false
    }else {
        // Already reloaded once: only close the dialog
        downloadBoxDlgState.show = false
    }
}
