/*
 * Clears the photo type and sets the same fixed angle as the thermal capture action, then opens
 * the thermal gallery picker through the launcher. Unlike that action, it leaves the box info
 * model's navigation flag untouched.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.utils.takeThermalGallery

/**
 * 重置照片类型后从相册选取热像照片。
 */
class TakeGalleryPhotoAction(
    private val photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : () -> Unit {
    override operator fun invoke() {
        photoTypeSelectedViewModel.typeName = ""
        photoTypeSelectedViewModel.angle = "直向"
        takeThermalGallery(context, launcher)
    }
}
