/*
 * Runs when the user taps upload. It first asks getResultCount whether the upload quota is full
 * and stops with a toast if so. Otherwise it uses btnState as a lock and sends the work to one of
 * two upload routines, chosen by projectType: "f" goes to uploadSelectedBoxes with the
 * distribution-box photo list, and every other type goes to uploadSecondPartPhotos with the IR box
 * and partial-photo state. Both paths reset the shared boxProcessMsgContent text and create fresh
 * hasReload and countAllSuccess holders for the callee to mutate. The button is re-enabled once
 * the chosen routine finishes, or straight away when nothing was uploaded.
 */
package com.alletor.hotbee.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.alletor.hotbee.R
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrPartialPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.getResultCount

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun handleUploadClick(
    context: Context,
    navHostController: NavHostController,
    coroutineScope: CoroutineScope,
    projectType: String,
    selectedBoxIds: Ref.ObjectRef<List<Int>>,
    sectDistriBoxPhotos: Ref.ObjectRef<List<ProjectDistriBoxPhotoJoin>?>,
    btnState: MutableState<Boolean>,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    distriBoxViewModel: DistriBoxViewModel,
    topAppBarState: TopAppBarState,
    sectIrPartialPhotos: Ref.ObjectRef<List<IrPartialWithPhoto>?>,
    irBoxes: State<List<IrBoxDao.IrBoxWithStar>>,
    irPartialPhotos: State<List<IrPartialPhotoCount>>
) {
    // A null result or a null data field counts as not full, so the upload goes ahead.
    val result = getResultCount(context, navHostController, coroutineScope)
    if (result?.data?.full == true) {
        // Switches to the main dispatcher for the toast and returns without touching btnState, so
        // the button keeps its current state.
        withContext(Dispatchers.Main) {
            showUploadLimitToast(context)
        }
        return
    }

    // A false btnState means an upload is already running, so the tap is ignored. Setting it to
    // false first blocks further taps until the end of this block.
    if (btnState.value) {
        btnState.value = false

        when (projectType) {
            "f" -> {
                when {
                    // Toasts in these branches are launched and not awaited, so btnState is reset
                    // right after them.
                    selectedBoxIds.element.isEmpty() -> {
                        coroutineScope.launch {
                            showNoUploadBoxSelectedToast(context)
                        }
                    }

                    // A null photo list does not compare equal to true, so it falls through to the
                    // upload branch; only a list known to be empty is rejected here.
                    sectDistriBoxPhotos.element?.isEmpty() == true -> {
                        coroutineScope.launch {
                            showNoPhotoTakenToast(context)
                        }
                    }

                    else -> {
                        // The token is null when the preferences instance is unavailable, and it
                        // is passed on as is.
                        val token = AppSharedPreferences.getInstance()?.hotBeeToken
                        // Resets the shared progress text before the upload begins.
                        boxProcessMsgContent = context.getString(R.string.reading_please_wait)

                        // Fresh holders on every tap, so the success count and reload flag from an
                        // earlier upload never carry over.
                        val hasReload = Ref.BooleanRef()
                        val countAllSuccess = Ref.IntRef()
                        // The launch is awaited, so btnState below becomes true again only once
                        // the upload has finished.
                        coroutineScope.launch {
                            uploadSelectedBoxes(
                                selectedBoxIds,
                                sectDistriBoxPhotos,
                                context,
                                countAllSuccess,
                                coroutineScope,
                                navHostController,
                                token,
                                distriBoxInfoViewModel,
                                distriBoxViewModel,
                                hasReload,
                                topAppBarState
                            )
                        }.join()
                    }
                }
            }

            else -> {
                // Other project types only check that boxes are selected; photo completeness is
                // checked per box inside uploadSecondPartPhotos.
                when {
                    selectedBoxIds.element.isEmpty() -> {
                        coroutineScope.launch {
                            showNoSelectedUploadBox(context)
                        }
                    }

                    else -> {
                        val token = AppSharedPreferences.getInstance()?.hotBeeToken
                        // uploadSecondPartPhotos overwrites this with success/total counts as
                        // photos succeed, for example 3/10.
                        boxProcessMsgContent = context.getString(R.string.reading_please_wait)

                        val hasReload = Ref.BooleanRef()
                        val countAllSuccess = Ref.IntRef()
                        // Awaited like the "f" branch, so btnState is not restored while the
                        // upload is still running.
                        coroutineScope.launch {
                            uploadSecondPartPhotos(
                                selectedBoxIds,
                                sectIrPartialPhotos,
                                coroutineScope,
                                countAllSuccess,
                                irBoxes,
                                irPartialPhotos,
                                navHostController,
                                token,
                                context,
                                distriBoxViewModel,
                                hasReload,
                                distriBoxInfoViewModel,
                                topAppBarState
                            )
                        }.join()
                    }
                }
            }
        }

        btnState.value = true
    }
}
