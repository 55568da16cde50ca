/*
 * Shows one distribution-box photo screen from the photo path in the navigation arguments. It
 * writes that path, and paths derived from it, into MainActivity's shared fields, where other code
 * reads them. It starts ProcessThermalImageEffect once per path, then shows a spinner until
 * ProcessCsvViewModel supplies a bitmap, and then hands that bitmap to DistriBoxPhotoPreview. If
 * the view model raises shouldNavigateBack, the screen returns to the photo list and shows a
 * toast.
 */
package com.alletor.hotbee.navigation

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.ProcessCsvViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType

class DistriBoxPhotoEntry(
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val thermalInterpolation: ThermalInterpolation,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val photoTypeSelectedViewModel: PhotoTypeSelectedViewModel
) {

    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        val context = LocalContext.current
        // This runs on every recomposition, so the shared field always holds the current entry's
        // "photoPath" argument, or null if the argument is absent.
        MainActivity.thermalImagePath = it.arguments?.getString("photoPath")
        val processCsvViewModel = viewModel<ProcessCsvViewModel>()
        val originalBitmap = processCsvViewModel.originalBitmap.observeAsState().value
        // The CSV path is published through MainActivity rather than passed down, so it must be
        // set before the preview composable reads it.
        MainActivity.csvFilePath = processCsvViewModel.csvFilePath.observeAsState().value.toString()
        // Keying on the path means recompositions do not restart processing, and a new path starts
        // it again.
        LaunchedEffect(MainActivity.thermalImagePath) {
            ProcessThermalImageEffect(processCsvViewModel, context, thermalInterpolation)()
        }

        // This starts as false, so the back-navigation effect does nothing until the view model
        // emits true.
        val shouldNavigateBack by processCsvViewModel.shouldNavigateBack.observeAsState(false)
        LaunchedEffect(shouldNavigateBack) {
            if (shouldNavigateBack) {
                // With inclusive = false, "project_distri_box_photo" stays on the stack as the
                // visible destination, and the app bar type is reset to match it.
                navHostController.popBackStack("project_distri_box_photo", inclusive = false)
                topAppBarState.type = TopAppBarType.PROJECT_DISTRI_BOX_PHOTO
                Toast.makeText(context, context.getString(R.string.please_do_not_upload_non_ir_photo), Toast.LENGTH_LONG).show()
            }
        }

        // The bitmap stays null until processing produces one, so the progress indicator covers
        // the screen meanwhile.
        if (originalBitmap == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            originalBitmap?.let {
                // Original image path: thermal image path with its extension replaced by .png
                val dotIndex = MainActivity.thermalImagePath?.lastIndexOf(".")
                // For example, "/x/pic.jpg" gives dotIndex 6 and becomes "/x/pic.png".
                MainActivity.originalImagePath = MainActivity.thermalImagePath?.substring(0, dotIndex!!)+".png"

                // Here it is the non-null bitmap, not the navigation entry.
                DistriBoxPhotoPreview(navHostController, topAppBarState, distriBoxViewModel, MainActivity.thermalImagePath!!, it, thermalInterpolation, distriBoxInfoViewModel, photoTypeSelectedViewModel)
            }
        }
    }
}
