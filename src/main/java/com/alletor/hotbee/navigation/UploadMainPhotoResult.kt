/*
 * Uploads a box's main photo. The request combines the view model's project id, the photo entity's
 * file, angle, remark and date, and the box entity's section, name and index. The response holds
 * the result box id that the part-photo uploads read.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.net.Uri

import androidx.navigation.NavHostController

import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.net.ApiService
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxMainPhotoResponse

import java.io.File

import kotlinx.coroutines.CoroutineScope

/**
 * Throws NullPointerException when token, the project id or mainPhoto is null. The receiver scope
 * is used only to build the progress callback.
 */
suspend fun CoroutineScope.uploadMainPhotoResult(
    coroutineScope: CoroutineScope,
    navHostController: NavHostController,
    token: String?,
    context: Context,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    mainPhoto: ProjectDistriBoxPhotoJoin?
) : UploadProjDistriBoxMainPhotoResponse? {
    // The stored image path is a URI string, so only its path part names the File.
    return ApiService.newUploadProjDistriBoxMainPhoto(
        coroutineScope, navHostController, token!!, context,
        projectId = distriBoxInfoViewModel.irProjectId!!,
        distriBoxId = mainPhoto!!.projectDistriBoxPhotoEntity.boxId,
        photo = File(Uri.parse(mainPhoto.projectDistriBoxPhotoEntity.thermalImagePath).path),
        angle = mainPhoto.projectDistriBoxPhotoEntity.angle,
        remark = mainPhoto.projectDistriBoxPhotoEntity.remark,
        takePhotoDate = mainPhoto.projectDistriBoxPhotoEntity.takePhotoDate,
        sectionId = mainPhoto.irBoxEntity.sectionId,
        boxName = mainPhoto.irBoxEntity.boxName,
        boxIndex = mainPhoto.irBoxEntity.boxIndex,
        callback = mainPhotoProgressListener()
    )
}
