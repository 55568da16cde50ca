/*
 * Uploads the IR partial photos of each selected box in turn, sending one network request at a
 * time on the IO dispatcher. A box is skipped with a toast unless its first and second photo
 * counts match; otherwise each of its photos that has a photo entity is sent through
 * uploadPartPhotoRequest. Two counters track success: tempSuccess for the current box, and
 * countAllSuccess across the whole call, which also drives the shared boxProcessMsgContent
 * progress text. A box whose photos all succeed has its local photos deleted. When the overall
 * count reaches the size of sectIrPartialPhotos, a success toast is shown and
 * reloadDailyProjectIfNeeded runs. Toasts, deletion and reload are launched in coroutineScope and
 * not awaited.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.util.Log

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrPartialPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxPartPhotoResponse
import com.alletor.hotbee.utils.TopAppBarState

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun uploadSecondPartPhotos(
    selectedBoxIds: Ref.ObjectRef<List<Int>>,
    sectIrPartialPhotos: Ref.ObjectRef<List<IrPartialWithPhoto>?>,
    coroutineScope: CoroutineScope,
    countAllSuccess: Ref.IntRef,
    irBoxes: State<List<IrBoxDao.IrBoxWithStar>>,
    irPartialPhotos: State<List<IrPartialPhotoCount>>,
    navHostController: NavHostController,
    token: String?,
    context: Context,
    distriBoxViewModel: DistriBoxViewModel,
    hasReload: Ref.BooleanRef,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    topAppBarState: TopAppBarState
) {
    for (boxId in selectedBoxIds.element) {
        // Looked up once per box and reused for every photo request of that box.
        val boxInfo = irBoxes.value.firstOrNull { it.irBoxEntity.boxId == boxId }
        // A box with no count row fails the check below and gets the not-finished toast.
        val photoCount = irPartialPhotos.value.firstOrNull { it.box_id == boxId }
        // A box is only uploaded when its first and second photo counts are equal
        if (photoCount != null && photoCount.fst_num - photoCount.sec_num == 0) {
            // Photos are picked from the full list by box id. The list must be non-null here, or
            // checkNotNull throws IllegalStateException.
            val irPhoto =
                checkNotNull(sectIrPartialPhotos.element).filter { it.irPartialEntity.boxId == boxId }
            // Counts successes for this box alone; the total is compared with the number of its
            // photos after the loop.
            val tempSuccess = Ref.IntRef()
            for (photo in irPhoto) {
                val photoEntity = photo.irPartialPhotoEntity
                if (photoEntity != null) {
                    Log.i("qqq", "uploadSecProjDistriBoxPartPhoto() - start")
                    // withContext suspends until the request returns, so photos are uploaded
                    // strictly one after another.
                    val result: UploadProjDistriBoxPartPhotoResponse? = withContext(Dispatchers.IO) {
                        uploadPartPhotoRequest(
                            scope = coroutineScope,
                            navHostController = navHostController,
                            token = token,
                            context = context,
                            boxInfo = boxInfo!!,
                            photoEntity = photoEntity,
                            partPhoto = photo,
                            boxId = boxId
                        )
                    }
                    Log.i("qqq", "uploadSecProjDistriBoxPartPhoto() - end")
                    // A null response or a response with success set to false leaves both counters
                    // unchanged.
                    if (result != null && result.success) {
                        // The progress denominator is the whole list: 4 successes out of 10 photos
                        // shows 4/10.
                        tempSuccess.element++
                        countAllSuccess.element++
                        boxProcessMsgContent = "${countAllSuccess.element}/${checkNotNull(sectIrPartialPhotos.element).size}"
                    }
                } else {
                    // A photo row without its photo entity is not uploaded and never counts as a
                    // success, so its box cannot reach the all-success case.
                    coroutineScope.launch {
                        showMissingPartialPhotoToast(context)
                    }
                }

            }

            // Example: 3 photos with 2 successes gives 2 versus 3, so the failure toast shows and
            // nothing is deleted, though countAllSuccess keeps the 2. A box with no photos gives 0
            // equals 0 and takes the success path.
            if (tempSuccess.element == irPhoto.size) {
                coroutineScope.launch(Dispatchers.IO) {
                    deleteIrPartialPhotos(irPhoto, distriBoxViewModel)

                }
                // Compares the running total with the whole list size, so the toast and reload
                // fire once the success count covers every photo in the list.
                if (countAllSuccess.element == checkNotNull(sectIrPartialPhotos.element).size) {
                    coroutineScope.launch {
                        showBoxUploadSuccessToast(context)
                    }
                    coroutineScope.launch(Dispatchers.IO) {
                        reloadDailyProjectIfNeeded(
                            hasReload,
                            context,
                            distriBoxInfoViewModel,
                            navHostController,
                            distriBoxViewModel,
                            coroutineScope,
                            topAppBarState
                        )
                    }
                }
            } else {
                coroutineScope.launch {
                    showPartialUploadFailedToast(context)
                }
            }
        } else {
            coroutineScope.launch {
                showSelectedBoxNotFinishedToast(context)
            }
        }
    }
}
