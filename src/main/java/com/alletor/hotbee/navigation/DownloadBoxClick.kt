package com.alletor.hotbee.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrPartialPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.TopAppBarState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Click handler usable wherever a () -> Unit is expected. The lists and states are taken at
 * construction, so a handler must be rebuilt to see a newer selection.
 */
class DownloadBoxClick(private val coroutineScope: CoroutineScope,
                       private val context: Context,
                       private val navHostController: NavHostController,
                       private val projectType: String,
                       private var selectedBoxIds: List<Int>,
                       private var sectDistriBoxPhotos: List<ProjectDistriBoxPhotoJoin>,
                       private val btnState: MutableState<Boolean>,
                       private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
                       private val distriBoxViewModel: DistriBoxViewModel,
                       private val topAppBarState: TopAppBarState,
                       private var sectIrPartialPhotos: List<IrPartialWithPhoto>,
                       private val irBoxes: State<List<IrBoxDao.IrBoxWithStar>>,
                       private val irPartialPhotos: State<List<IrPartialPhotoCount>>): () -> Unit {
    /**
     * Show the download dialog and download IR box photos in the background
     * with 'Download' button in drop down menu
     */
    override fun invoke() {
        // Set the dialog state to be showing
        downloadBoxDlgState.show = true
        // Start an I/O coroutine to prevent blocking main/UI thread
        coroutineScope.launch(Dispatchers.IO) {
            // The dialog flag is set on the calling thread before this launch, so it shows for the
            // whole download. The same scope is passed on so handleUploadClick can launch further
            // work on it.
            handleUploadClick(
                context = context,
                navHostController = navHostController,
                coroutineScope = coroutineScope,
                projectType = projectType,
                selectedBoxIds = Ref.ObjectRef<List<Int>>().apply { element = selectedBoxIds },
                sectDistriBoxPhotos = Ref.ObjectRef<List<ProjectDistriBoxPhotoJoin>?>().apply { element = sectDistriBoxPhotos },
                btnState = btnState,
                distriBoxInfoViewModel = distriBoxInfoViewModel,
                distriBoxViewModel = distriBoxViewModel,
                topAppBarState = topAppBarState,
                sectIrPartialPhotos = Ref.ObjectRef<List<IrPartialWithPhoto>?>().apply { element = sectIrPartialPhotos },
                irBoxes = irBoxes,
                irPartialPhotos = irPartialPhotos
            )
        }
    }
}
