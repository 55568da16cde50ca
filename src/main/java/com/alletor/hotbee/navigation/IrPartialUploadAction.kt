/*
 * Uploads the thermal photo of every listed partial in one background run and reports the outcome
 * with toasts. The run first checks the plan's result count and stops if it is full. It then
 * uploads each item that has a photo, one after another, and counts the successes. Only if every
 * item succeeded are the local files and photo rows deleted, the project saved and the view
 * returned to the list. Otherwise everything stays in place.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.net.ApiService
import com.alletor.hotbee.utils.deleteFile
import com.alletor.hotbee.utils.getResultCount
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IrPartialUploadAction (
    private val irPartials: State<List<IrPartialWithPhoto>>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val navHostController: NavHostController,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val distriBoxViewModel: DistriBoxViewModel,
) : () -> Unit
{
    override fun invoke() {
        // This one read of the list is used for the upload loop, the success count check and the
        // cleanup.
        val items = irPartials.value
        // The dialog is shown before the background work starts.
        downloadPartialDlgState.show = true
        // The token is read once. The !! at the upload call throws only when an item with a photo
        // is reached.
        val token = AppSharedPreferences.getInstance()?.hotBeeToken

        coroutineScope.launch(Dispatchers.IO) {
            // Runs before any upload. A full result count ends the whole run after a toast on the
            // main thread.
            val resultCount = getResultCount(context, navHostController, coroutineScope)

            // A null result or null data counts as not full, so the uploads go ahead.
            if(resultCount?.data?.full == true) {
                withContext(Dispatchers.Main) {
                    showPlanUploadLimitToast(context)
                }

                return@launch
            }

            // Only uploads that returned success add to this count. Items without a photo never
            // add to it.
            var countSuccess = 0

            // Items are uploaded in list order inside this single IO coroutine.
            items.forEach { item ->
                item.irPartialPhotoEntity?.let { irPartialPhotoEntity ->
                    Log.i("qqq", "uploadSecProjDistriBoxPartPhoto() - start")
                    // Sends the thermal image file with its highest-temperature point, angle,
                    // remark and ids. Progress goes to the listener built for this coroutine.
                    val result = ApiService.newUploadSecProjDistriBoxPartPhoto(
                        coroutineScope = coroutineScope,
                        navHostController = navHostController,
                        token = token!!,
                        context = context,
                        resultBoxId = distriBoxInfoViewModel.irResultBoxId!!,
                        image = File(Uri.parse(irPartialPhotoEntity.thermalImagePath).path),
                        highestTemp = irPartialPhotoEntity.highestTemp,
                        highestTempCoorX = irPartialPhotoEntity.highestTempCoorX,
                        highestTempCoorY = irPartialPhotoEntity.highestTempCoorY,
                        irResultBoxPartialId = item.irPartialEntity.irResultBoxPartialId,
                        irBoxId = distriBoxInfoViewModel.irBoxId!!,
                        irPartialId = item.irPartialEntity.partialId,
                        angle = irPartialPhotoEntity.angle,
                        remark = irPartialPhotoEntity.remark,
                        takePhotoDate = irPartialPhotoEntity.takePhotoDate,
                        callback = uploadProgressListener(this)
                    )
                    Log.i("qqq", "uploadSecProjDistriBoxPartPhoto() - end")
                    // A null result counts as a failure, the same as success being false.
                    if(result != null && result.success) {
                        countSuccess++
                    }
                } ?: kotlin.run {
                    coroutineScope.launch {
                        showMissingPhotoToast(context)
                    }
                }
            }

            // Local files are removed only when every item was uploaded successfully
            if(countSuccess == items.size) {
                coroutineScope.launch {
                    showBoxUploadSuccessToast(context)
                }

                // For each item, its five local files are deleted first, then its photo row is
                // deleted by partial id.
                items.forEach { irPartialWithPhoto ->
                    irPartialWithPhoto.irPartialPhotoEntity?.let { irPartialPhotoEntity ->
                        deleteFile(irPartialPhotoEntity.originalImagePath)
                        deleteFile(irPartialPhotoEntity.thermalImagePath)
                        deleteFile(irPartialPhotoEntity.csvFilePath)
                        deleteFile(irPartialPhotoEntity.thermalOverheatRectImagePath)
                        deleteFile(irPartialPhotoEntity.originalOverheatRectImagePath)

                        distriBoxViewModel.deleteIrPartialPhotoByPartialId(irPartialPhotoEntity.partialId)
                    }
                }

                // The save and the return to the list run in their own IO coroutine, so the dialog
                // flag below is cleared without waiting for them.
                coroutineScope.launch(Dispatchers.IO) {
                    saveDailyProjectAndReturnToList(context, distriBoxInfoViewModel, navHostController, distriBoxViewModel, coroutineScope)
                }

                downloadPartialDlgState.show = false
            }
            else {
                // Nothing is deleted on this path, so every local photo, including the ones
                // already uploaded, stays for another attempt.
                coroutineScope.launch {
                    showPartialBoxUploadFailedToast(context)
                }
            }
        }
    }
}
