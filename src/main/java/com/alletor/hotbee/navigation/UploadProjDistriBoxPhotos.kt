/*
 * Uploads one distribution box's main photo and then each of its part photos to the server, and on
 * full success clears the local photo data and moves on. Every part upload is linked to the main
 * record through the resultBoxId returned by the main upload, so parts are sent only after the
 * main upload succeeds. A failed main upload stops at once, while failed parts are only counted.
 * Cleanup, the box update and the download-and-navigate step need every part to succeed, and UI
 * feedback goes through notify calls launched on the given scope with btnState.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.net.ApiService
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.deleteFile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun uploadProjDistriBoxPhotos(
    scope: CoroutineScope,
    controller: NavHostController,
    token: String,
    context: Context,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    mainPhoto: ProjectDistriBoxPhotoJoin,
    partPhotos: List<ProjectDistriBoxPhotoJoin>,
    distriBoxViewModel: DistriBoxViewModel,
    irBoxId: Int?,
    btnState: MutableState<Boolean>,
    distriBoxPhotos: State<List<ProjectDistriBoxPhotoJoin>>,
    topAppBarState: TopAppBarState,
) {
    Log.i("qqq", "uploadProjDistriBoxMainPhoto() - start")
    // The stored thermal image path is a URI string, so its path part becomes the File;
    // irProjectId and irBoxId must already be set or the !! throws.
    val mainPhotoResult = ApiService.newUploadProjDistriBoxMainPhoto(
        coroutineScope = scope,
        navHostController = controller,
        token = token,
        context = context,
        projectId = distriBoxInfoViewModel.irProjectId!!,
        distriBoxId = distriBoxInfoViewModel.irBoxId!!,
        photo = File(Uri.parse(mainPhoto.projectDistriBoxPhotoEntity.thermalImagePath).path!!),
        angle = mainPhoto.projectDistriBoxPhotoEntity.angle,
        remark = mainPhoto.projectDistriBoxPhotoEntity.remark,
        takePhotoDate = mainPhoto.projectDistriBoxPhotoEntity.takePhotoDate,
        sectionId = mainPhoto.irBoxEntity.sectionId,
        boxName = mainPhoto.irBoxEntity.boxName,
        boxIndex = mainPhoto.irBoxEntity.boxIndex,
    ){progress, s ->  }
    Log.i("qqq", "uploadProjDistriBoxMainPhoto() - end")
    // A null result and a result with success false are handled alike: the user is notified and no
    // part photo is sent.
    if (mainPhotoResult == null || !mainPhotoResult.success) {
        scope.launch { notifyBoxUploadFailed(context, btnState) }
        return
    }
    var countSuccess = 0
    for (partPhoto in partPhotos) {
        Log.i("qqq", "uploadProjDistriBoxPartPhoto() - start")
        // Each part carries its hottest point temperature and coordinates and is attached to the
        // main record by resultBoxId.
        val partPhotoResult = ApiService.newUploadProjDistriBoxPartPhoto(
            coroutineScope = scope,
            navHostController = controller,
            token = token,
            context = context,
            resultBoxId = mainPhotoResult.data.resultBoxId,
            image = File(Uri.parse(partPhoto.projectDistriBoxPhotoEntity.thermalImagePath).path!!),
            highestTemp = partPhoto.projectDistriBoxPhotoEntity.highestTemp,
            highestTempCoorX = partPhoto.projectDistriBoxPhotoEntity.highestTempCoorX,
            highestTempCoorY = partPhoto.projectDistriBoxPhotoEntity.highestTempCoorY,
            angle = partPhoto.projectDistriBoxPhotoEntity.angle,
            remark = partPhoto.projectDistriBoxPhotoEntity.remark,
            takePhotoDate = partPhoto.projectDistriBoxPhotoEntity.takePhotoDate
        ){progress, s ->  }
        Log.i("qqq", "uploadProjDistriBoxPartPhoto() - end")
        // A failed part is not retried, and the loop goes on with the next one.
        if (partPhotoResult != null && partPhotoResult.success) {
            countSuccess++
        }
    }

    // With no part photos, 0 equals 0, so this branch runs right after the main upload; with 3
    // parts and 2 successes, 2 is not 3, so the else branch runs.
    if (countSuccess == partPhotos.size) {
        /* 发送主通道，标识界面UI，显示数据上传成功 */
        scope.launch{ notifyBoxUploadSuccess(context, btnState) }
        /* 删除相关的数据 */
        for (item in distriBoxPhotos.value) {
            // Cleanup walks distriBoxPhotos.value, not just mainPhoto and partPhotos; each row's
            // files go first, then the row is removed by its thermal path, which must be non-null.
            deleteFile(item.projectDistriBoxPhotoEntity.thermalImagePath)
            deleteFile(item.projectDistriBoxPhotoEntity.originalImagePath)
            deleteFile(item.projectDistriBoxPhotoEntity.csvFilePath)
            deleteFile(item.projectDistriBoxPhotoEntity.thermalOverheatRectImagePath)
            deleteFile(item.projectDistriBoxPhotoEntity.originalOverheatRectImagePath)
            distriBoxViewModel.deleteProjectDistribBoxPhotoByPath(item.projectDistriBoxPhotoEntity.thermalImagePath!!)
        }
        // irBoxId must be non-null here; only a negative id leads to deleteIrBoxAction on the IO
        // dispatcher.
        if (irBoxId!! < 0) {
            scope.launch(Dispatchers.IO) {
                deleteIrBoxAction(
                    distriBoxViewModel = distriBoxViewModel,
                    distriBoxInfoViewModel = distriBoxInfoViewModel,
                    irBoxId = irBoxId
                )
            }
        }
        distriBoxViewModel.updateIrBoxById(distriBoxInfoViewModel.irBoxTableId!!, true)
        // The download is launched and not awaited, so the dialog below is hidden without waiting
        // for it.
        scope.launch(Dispatchers.IO) {
            downloadDistriBoxAndNavigate(
                context,
                distriBoxInfoViewModel,
                controller,
                distriBoxViewModel,
                scope,
                topAppBarState
            )
        }
        uploadInspectDataDlgState.show = false
    } else {
        // Nothing is deleted on this path, so the local photos and rows stay as they were.
        scope.launch {
            notifyPartialUploadFailed(context, btnState)
        }
    }
}
