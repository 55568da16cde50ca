/*
 * Holds everything a tap needs to open the thermal camera for one partial. When invoked, it hands
 * the caller's context and activity result launcher to takeThermalPhoto, so the caller receives
 * the result.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.utils.takeThermalPhoto

class TakeThermalPhotoWithIdAction (
    private val takePhotoState: MutableState<Boolean>,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val item: IrPartialWithPhoto,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : () -> Unit
{
    // Like TakeThermalPhotoAction: the flag and the partial id are stored before launching, and
    // only when takePhotoState is true.
    override fun invoke() {
        // A false state makes the call a no-op, with no view model writes and no launch.
        if (takePhotoState.value) {
            distriBoxInfoViewModel.isNavigatingToTakePhotoActivity = true
            // The id comes from the partial entity, not the photo entity, so this works even when
            // the item has no photo yet.
            distriBoxInfoViewModel.irPartialId = item.irPartialEntity.partialId
            takeThermalPhoto(context, launcher)
        }
    }
}
