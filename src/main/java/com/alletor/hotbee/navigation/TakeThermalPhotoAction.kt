/*
 * A click callback that starts the thermal camera activity for one partial through the supplied
 * result launcher, but only while takePhotoState is true. Before launching, it records in the view
 * model that navigation to the photo activity is under way and which partial id the coming photo
 * belongs to.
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

class TakeThermalPhotoAction (
    private val takePhotoState: MutableState<Boolean>,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val item: IrPartialWithPhoto,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : () -> Unit
{
    override fun invoke() {
        // When the state is false, the tap does nothing and the view model is left as it was.
        if(takePhotoState.value) {
            distriBoxInfoViewModel.isNavigatingToTakePhotoActivity = true
            distriBoxInfoViewModel.irPartialId = item.irPartialEntity.partialId

            takeThermalPhoto(context, launcher)
        }
    }
}
