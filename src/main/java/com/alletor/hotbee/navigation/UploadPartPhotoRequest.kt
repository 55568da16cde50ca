/*
 * Sends one part thermal photo through ApiService.newUploadSecProjDistriBoxPartPhoto and returns
 * its response, or null. The request carries the photo entity's temperature, hotspot coordinates,
 * angle, remark and date, plus the part's irResultBoxPartialId and partialId. The result box id
 * comes from the box's IrBox entity. The scope argument is passed as the request's coroutine
 * scope, while the progress callback is built from the receiver scope.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.net.Uri

import androidx.navigation.NavHostController

import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrPartialPhotoEntity
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.net.ApiService
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxPartPhotoResponse

import java.io.File

import kotlinx.coroutines.CoroutineScope

/** 上传一张部件热成像照片 */
suspend fun CoroutineScope.uploadPartPhotoRequest(
    scope: CoroutineScope,
    navHostController: NavHostController,
    token: String?,
    context: Context,
    boxInfo: IrBoxDao.IrBoxWithStar?,
    photoEntity:IrPartialPhotoEntity,
    partPhoto: IrPartialWithPhoto,
    boxId:Int,
): UploadProjDistriBoxPartPhotoResponse?
{
        // token, boxInfo and its irResultBoxId are force-unwrapped, so a null in any of them
        // throws before the request starts; the image is read from the path part of the
        // thermalImagePath URI.
        return ApiService.newUploadSecProjDistriBoxPartPhoto(
            coroutineScope = scope,
            navHostController = navHostController,
            token = token!!,
            context = context,
            resultBoxId = boxInfo!!.irBoxEntity.irResultBoxId!!,
            image = File(Uri.parse(photoEntity.thermalImagePath).path),
            highestTemp = photoEntity.highestTemp,
            highestTempCoorX = photoEntity.highestTempCoorX,
            highestTempCoorY = photoEntity.highestTempCoorY,
            irResultBoxPartialId = partPhoto.irPartialEntity.irResultBoxPartialId,
            irBoxId = boxId,
            irPartialId = partPhoto.irPartialEntity.partialId,
            angle = photoEntity.angle,
            remark =photoEntity.remark,
            takePhotoDate = photoEntity.takePhotoDate,
            callback = uploadProgressListener(this)
        )
}
