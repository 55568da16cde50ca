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
    // Like TakeThermalPhotoAction, but isNavigatingToTakePhotoActivity is left unchanged. Only the
    // partial id is stored before launching, and only when takePhotoState is true.
    override fun invoke() {
        if (takePhotoState.value) {
            distriBoxInfoViewModel.irPartialId = item.irPartialEntity.partialId
            context.takeThermalPhoto(launcher)
        }
    }
}
