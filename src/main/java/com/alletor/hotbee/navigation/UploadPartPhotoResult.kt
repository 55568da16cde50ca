/*
 * Uploads one part photo of a box and links it to the main-photo result through its result box id.
 * It sends the photo entity's image file, highest temperature and that point's coordinates, angle,
 * remark and date. The main photo must therefore be uploaded first.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.net.Uri

import androidx.navigation.NavHostController

import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.net.ApiService
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxMainPhotoResponse
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxPartPhotoResponse

import java.io.File

import kotlinx.coroutines.CoroutineScope

/**
 * Throws NullPointerException when token is null. The receiver scope is used only to build the
 * progress callback.
 */
suspend fun CoroutineScope.uploadPartPhotoResult(
    coroutineScope: CoroutineScope,
    navHostController: NavHostController,
    token: String?,
    context: Context,
    mainPhotoResult: UploadProjDistriBoxMainPhotoResponse,
    partPhoto: ProjectDistriBoxPhotoJoin
) : UploadProjDistriBoxPartPhotoResponse? {
    // The image URI string is reduced to its path before the File is opened.
    return ApiService.newUploadProjDistriBoxPartPhoto(
        coroutineScope, navHostController, token!!, context,
        resultBoxId = mainPhotoResult.data.resultBoxId,
        image = File(Uri.parse(partPhoto.projectDistriBoxPhotoEntity.thermalImagePath).path),
        highestTemp = partPhoto.projectDistriBoxPhotoEntity.highestTemp,
        highestTempCoorX = partPhoto.projectDistriBoxPhotoEntity.highestTempCoorX,
        highestTempCoorY = partPhoto.projectDistriBoxPhotoEntity.highestTempCoorY,
        angle = partPhoto.projectDistriBoxPhotoEntity.angle,
        remark = partPhoto.projectDistriBoxPhotoEntity.remark,
        takePhotoDate = partPhoto.projectDistriBoxPhotoEntity.takePhotoDate,
        callback = partPhotoProgressListener()
    )
}
