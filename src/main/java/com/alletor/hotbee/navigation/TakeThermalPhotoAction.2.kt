package com.alletor.hotbee.navigation

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.utils.takeThermalPhoto

/**
 * Resets the photo type, then launches the thermal camera through the launcher.
 */
class TakeThermalPhotoAction(
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    override operator fun invoke() {
        // This flag is set before the camera is launched, so it is already true when
        // takeThermalPhoto runs.
        distriBoxInfoViewModel.isNavigatingToTakePhotoActivity = true
        photoTypeSelectedViewModel.typeName = ""
        photoTypeSelectedViewModel.angle = "直向"
        takeThermalPhoto(context, launcher)
    }
}
