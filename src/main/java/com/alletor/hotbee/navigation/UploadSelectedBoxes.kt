/*
 * Uploads the photos of each selected box in turn. A box's photos are split into one main photo
 * (typeIndex 0) and its part photos. The main photo goes first, and its result is passed to every
 * part upload, which runs on the IO dispatcher with up to three attempts. Through the Ref holders
 * the caller shares state: countAllSuccess builds up across boxes, drives the progress text in
 * boxProcessMsgContent and decides the final success check. Follow-up work such as file deletion,
 * toasts and the reload is launched on coroutineScope and not awaited.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.navigation.NavHostController

import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.net.uploadprojdistriboxphoto.UploadProjDistriBoxPartPhotoResponse
import com.alletor.hotbee.utils.TopAppBarState

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Boxes run one after another because each upload suspends; sectDistriBoxPhotos.element must be
 * non-null, since it is force-unwrapped for every box.
 */
suspend fun uploadSelectedBoxes(
    selectedBoxIds: Ref.ObjectRef<List<Int>>,      // 选择的现场设备ID
    sectDistriBoxPhotos: Ref.ObjectRef<List<ProjectDistriBoxPhotoJoin>?>,    // 所有设备的所有照片
    context: Context,
    countAllSuccess: Ref.IntRef,                                // 成功上传照片数量
    coroutineScope: CoroutineScope,
    navHostController: NavHostController, token:String?,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    distriBoxViewModel: DistriBoxViewModel,
    hasReload:Ref.BooleanRef,
    topAppBarState: TopAppBarState,
) {
    // 上传动作和结果
    selectedBoxIds.element.forEach { selectBoxId ->            // 逐个上传选中的现场设备
        // 按boxId的值查找对应的所有项目设备照片信息
        val boxPhotos =
            sectDistriBoxPhotos.element!!.filter {
                it.projectDistriBoxPhotoEntity.boxId == selectBoxId
            }

        if (boxPhotos.isEmpty()) return@forEach     // 没有照片，继续下一个设备

        val partPhotos = ArrayList<ProjectDistriBoxPhotoJoin>()
        val mainPhoto = Ref.ObjectRef<ProjectDistriBoxPhotoJoin>()
        //对一个设备的所有照片按(照片类型主子分组)
        for (item in boxPhotos) {
            // If several photos have typeIndex 0, the last one wins; if none do, mainPhoto stays
            // null and the box goes down the failure path below.
            when (item.projectDistriBoxPhotoEntity.typeIndex) {
                0 -> { // typeIndex 为 0 的是主照片
                    mainPhoto.element = item  // 这个现场设备的一张总照片
                }

                else -> {
                    partPhotos.add(item)  // 这个现场设备的多张部件照片
                }
            }
        }

        // 上传主照片，结果用于部件照片上传
        Log.i("qqq", "uploadProjDistriBoxMainPhoto() - start")
        // A null main photo skips the call, so mainPhotoResult is null and res becomes false.
        val mainPhotoResult = withContext(Dispatchers.IO) {
            mainPhoto.element?.let { uploadMainPhotoResult(coroutineScope, navHostController,token,context,
                distriBoxInfoViewModel,it) }
        }
        Log.i("qqq", "uploadProjDistriBoxMainPhoto() - end")
        val res = mainPhotoResult?.success== true
        // A failed or missing main photo skips all parts of this box and adds nothing to the count.
        if (!res) {
            // The failure report is only launched, and processing moves straight on to the next
            // box.
            coroutineScope.launch { reportMainPhotoUploadFailed(context) }
            return@forEach
        }
        // 上传当前现场设备的所有子照片到服务器表
        var uploadCount = 0  // 成功上传的部件照片数量
        var partPhotoResult: UploadProjDistriBoxPartPhotoResponse? = null
        for (subItem in partPhotos) {
            Log.i("qqq", "uploadProjDistriBoxPartPhoto() - start")
            var retryCount = 0
            var success = false
            do { // 失败时间隔1秒重试，最多尝试3次
                partPhotoResult = withContext(Dispatchers.IO) {
                    uploadPartPhotoResult(coroutineScope, navHostController, token,context,
                        mainPhotoResult!!,subItem)
                }
                success = partPhotoResult?.success == true
                // Each failure waits one second, including the last. For example, failures on
                // attempts 1, 2 and 3 raise retryCount to 3 and end the loop after three calls.
                if(!success) {
                    retryCount++
                    delay(1_000)
                }
            } while (!success && retryCount < 3)

            Log.i("qqq", "uploadProjDistriBoxPartPhoto() - end")
            if (!success) {
                val msg = context.getString(R.string.partial_upload_failed_please_retry)
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                // 部件照片上传失败，不再上传该设备剩余的部件照片
                break
            }
            uploadCount+=1                                                   // 计数当前设备内的部件照片上传结果
            // countAllSuccess counts photos across all boxes. With 3 parts out of 10 total photos,
            // the text reads 3/10 after the parts and 4/10 once the main photo is added below.
            countAllSuccess.element++
            boxProcessMsgContent = countAllSuccess.element.toString() + "/" + sectDistriBoxPhotos.element!!.size
        }

        // 所有部件照片都上传成功
        when (uploadCount == partPhotos.size) {
            // With no part photos, uploadCount and partPhotos.size are both 0, so a box with only
            // a main photo also lands here.
            true -> {
                countAllSuccess.element++ // 主照片计入成功数量
                boxProcessMsgContent = countAllSuccess.element.toString() + "/" + sectDistriBoxPhotos.element!!.size

                coroutineScope.launch(Dispatchers.IO) {
                    deleteSectionBoxPhotoFiles(boxPhotos,distriBoxViewModel)
                }
                // Only negative box ids also get deleteIrBoxOfProject.
                if(selectBoxId<0) {
                    coroutineScope.launch(Dispatchers.IO) {
                        deleteIrBoxOfProject(distriBoxViewModel = distriBoxViewModel,distriBoxInfoViewModel = distriBoxInfoViewModel,boxId = selectBoxId,)
                    }
                }
                // 全部照片上传完成
                if (countAllSuccess.element   == sectDistriBoxPhotos.element!!.size){
                    // Equality needs every photo in sectDistriBoxPhotos to be counted, including
                    // those of boxes not in selectedBoxIds, so the toast and reload run only after
                    // the last such photo succeeds.
                    coroutineScope.launch {
                        showBoxUploadSuccessToast(context)
                    }
                    coroutineScope.launch(Dispatchers.IO) {
                        reloadDailyProjectAndNavigate(hasReload,context,distriBoxInfoViewModel,
                            navHostController,distriBoxViewModel,coroutineScope,topAppBarState)
                    }
                }
            }
            // A box whose part uploads failed ends up here; its failure was toasted above.
            false ->{
                // This only hides the dialog flag; later boxes are still processed.
                coroutineScope.launch {
                    downloadBoxDlgState.show = false
                }
            }
        }

    }

}
