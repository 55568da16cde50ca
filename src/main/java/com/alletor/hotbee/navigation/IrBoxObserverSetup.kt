/*
 * Deletes a box confirmed in a dialog, together with its stored photos. invoke observes the photo
 * list for the project and box ids. When the list arrives, it deletes each photo's five files and
 * its database record concurrently on the IO dispatcher. After all of those finish, it removes the
 * box and its star, then detaches the observer and hides the dialog on the main thread.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Observer

import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.deleteFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IrBoxObserverSetup(
    private val distriBoxViewModel: DistriBoxViewModel,
    private val irProjectId: Int?,
    private val confirmDlgBoxId: MutableState<Int?>,
    private val confirmDlgState: MutableState<DialogState>
) {
    fun invoke() {
        // irProjectId and confirmDlgBoxId.value must be non-null when invoke runs, or the !!
        // assertions throw.
        val distriProPhotosLiveData = distriBoxViewModel.getProjectDistriBoxPhotoByProjectIdAndBoxId(irProjectId!!, confirmDlgBoxId.value!!)
        // Declared before assignment so the observer lambda can refer to itself to unregister.
        lateinit var distriProPhotoObserver: Observer<List<ProjectDistriBoxPhotoJoin>>
        // Once the box's photos are loaded, delete their files and records, then the box itself
        distriProPhotoObserver = Observer<List<ProjectDistriBoxPhotoJoin>> { distriProPhotos ->
            CoroutineScope(Dispatchers.IO).launch {
                // One async job per photo runs the deletions in parallel; an empty list goes
                // straight to deleting the box.
                distriProPhotos.map { distriProPhotos ->
                    async(Dispatchers.IO) {
                        deleteFile(distriProPhotos.projectDistriBoxPhotoEntity.thermalImagePath)
                        deleteFile(distriProPhotos.projectDistriBoxPhotoEntity.originalImagePath)
                        deleteFile(distriProPhotos.projectDistriBoxPhotoEntity.csvFilePath)
                        deleteFile(distriProPhotos.projectDistriBoxPhotoEntity.thermalOverheatRectImagePath)
                        deleteFile(distriProPhotos.projectDistriBoxPhotoEntity.originalOverheatRectImagePath)
                        distriBoxViewModel.deleteProjectDistribBoxPhotoByPath(distriProPhotos.projectDistriBoxPhotoEntity.thermalImagePath)
                    }
                }.forEach { deferred -> deferred.await() }
                // Runs only after every photo job has been awaited, so the photos are gone before
                // their box.
                distriBoxViewModel.deleteIrBox(irProjectId, confirmDlgBoxId.value!!)
                distriBoxViewModel.deleteIrBoxStarByProjectIdAndBoxId(irProjectId!!, confirmDlgBoxId.value!!)
                withContext(Dispatchers.Main) {
                    // LiveData expects removeObserver on the main thread, hence the context
                    // switch.
                    distriProPhotosLiveData.removeObserver(distriProPhotoObserver)
                    confirmDlgState.value.show = false
                }
            }
        }
        // Not tied to a lifecycle, so it stays registered until the observer removes itself.
        distriProPhotosLiveData.observeForever(distriProPhotoObserver)
    }
}
