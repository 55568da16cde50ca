/*
 * Uploads a distribution box's photos when invoked. It shows the upload dialog, asks
 * getResultCount on an IO coroutine whether the quota is full, and then either posts a limit
 * notice or splits the current photo list into one main photo plus attachments for
 * uploadProjDistriBoxPhotos. The shared btnState serves as a guard: while it is false, a repeated
 * invocation only shows the dialog and runs the quota check.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.getResultCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 显示上传对话框，查询结果数量：已满时提示等待，
 * 否则将配电箱照片分为主照片和附加照片后上传。
 */
class UploadInspectDataAction(
    private val distriBoxPhotos: State<List<ProjectDistriBoxPhotoJoin>>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val navHostController: NavHostController,
    private val btnState: MutableState<Boolean>,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val irBoxId: Int?,
    private val topAppBarState: TopAppBarState
) : () -> Unit {

    override operator fun invoke() {
        // The dialog is shown at once, before the quota lookup starts on IO.
        uploadInspectDataDlgState.show = true
        coroutineScope.launch(Dispatchers.IO) {
            val resultCount = getResultCount(context, navHostController, coroutineScope)
            // A null result or null data counts as not full, so a failed lookup still lets the
            // upload path run.
            var isUploadLimitReached = (resultCount != null && resultCount.data != null && resultCount.data.full)
            if (!isUploadLimitReached) {
                if (distriBoxPhotos.value.isEmpty()) {
                    // This is launched on the scope's own context rather than IO.
                    coroutineScope.launch {
                        notifyNoPhotoTaken(context)
                    }
                } else if (btnState.value) {
                    btnState.value = false
                    val appSharedPreferences = AppSharedPreferences.getInstance()
                    val hotBeeToken = appSharedPreferences?.hotBeeToken
                    var mainPhotoJoin: ProjectDistriBoxPhotoJoin? = null
                    val attachPhotoJoins = ArrayList<ProjectDistriBoxPhotoJoin>()
                    for (photoJoin in distriBoxPhotos.value) {
                        // A typeIndex of 0 marks the main photo, and when several photos have 0
                        // the last one wins. For example, indexes [0, 2, 0] make the third photo
                        // main and the second the only attachment, while the first is dropped.
                        if (photoJoin.projectDistriBoxPhotoEntity.typeIndex != 0) {
                            attachPhotoJoins.add(photoJoin)
                        } else {
                            mainPhotoJoin = photoJoin
                        }
                    }
                    val mainPhoto = mainPhotoJoin
                    // With no typeIndex 0 photo, no upload starts, and btnState goes to the
                    // failure notice while still false.
                    if (mainPhoto == null) {
                        coroutineScope.launch { notifyBoxUploadFailed(context, btnState) }
                        return@launch
                    }
                    // The upload runs in its own IO coroutine on the caller's scope, so this outer
                    // coroutine finishes without waiting for it.
                    coroutineScope.launch(Dispatchers.IO) {
                        uploadProjDistriBoxPhotos(
                            coroutineScope,
                            navHostController,
                            hotBeeToken!!,
                            context,
                            distriBoxInfoViewModel,
                            mainPhoto,
                            attachPhotoJoins,
                            distriBoxViewModel,
                            irBoxId,
                            btnState,
                            distriBoxPhotos,
                            topAppBarState
                        )
                    }
                }
            } else {
                // The limit notice switches to the main dispatcher because the check ran on IO.
                withContext(Dispatchers.Main) {
                    notifyPlanUploadLimitReached(context)
                }
            }
        }
    }
}
