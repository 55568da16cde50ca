/*
 * Builds the photo list screen for one distribution box, shown under a top bar with back, upload
 * and gallery buttons. Below a header of factory, project, section and box names is a two-column
 * grid: the first cell takes a new photo, and the other cells show the photos returned by a
 * LiveData query keyed by project id and box id. The camera cell and the gallery button share one
 * activity-result launcher, whose callback records the photo angle and opens the preview screen
 * for the returned image. The top-level `uploadInspectDataDlgState` is shared with the upload
 * progress dialog, and one remembered `DialogState`/`ImagePath` pair is handed to both the delete
 * dialog and every photo cell. `setupImagePath` copies a photo row's file paths into such an
 * `ImagePath`.
 */
package com.alletor.hotbee.navigation

import android.app.Activity
import android.net.Uri
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Typography
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavHostController
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ImagePath
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.ImageDeleteDlg
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.navigateToDistriBoxPhotoPreview
import com.alletor.hotbee.utils.saveImageToPath

// 表示是否显示上传弹窗
val uploadInspectDataDlgState = DialogState()

/**
 * Reads the box and project ids from `distriBoxInfoViewModel`, so they must be set before this
 * screen is composed or the grid will hold only the add cell.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectDistriBoxPhoto( // 照片列表页
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
) {
    // Runs on every recomposition, so the shared top bar state is reset to this screen's type
    // whenever the screen is drawn.
    topAppBarState.type = TopAppBarType.PROJECT_DISTRI_BOX_PHOTO
    val typography = MaterialTheme.typography
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Registered once per composition and passed to both the camera cell and the gallery action,
    // so both return through the same callback below.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data.let { intent ->
            if (intent != null) processPreviewDlgState.show = true
            // The preview dialog flag is raised only when the result carries an intent. A cancel
            // shows its toast whether or not an intent came back.
            when (result.resultCode) {
                // An OK result with no intent does nothing: no navigation and no toast.
                Activity.RESULT_OK -> if (intent != null) {
                    // Prefers a Uri in the "data" extra; only when that is absent is the intent's
                    // data Uri passed to `saveImageToPath` and its return value used instead.
                    val photoUri = intent.getParcelableExtra("data") as Uri?
                        ?: saveImageToPath(context, intent.data!!)
                    // Falls back to "直向" when the result carries no "angle" extra, so the view
                    // model never keeps an angle from an earlier photo in that case.
                    photoTypeSelectedViewModel.angle =
                        intent.getStringExtra("angle") ?: "直向"
                    // The Uri is handed to the preview screen, which takes over from here; this
                    // list refreshes through its LiveData when the screen is shown again.
                    navigateToDistriBoxPhotoPreview(
                        navHostController,
                        topAppBarState,
                        photoUri,
                    )
                }

                // Any result code other than OK or CANCELED falls through the `when` with no
                // effect.
                Activity.RESULT_CANCELED -> {
                    Toast.makeText(context, "取消拍照", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    // Read on each recomposition; if either id is null, no query is made.
    val irProjectId = distriBoxInfoViewModel.irProjectId
    val irBoxId = distriBoxInfoViewModel.irBoxId
    // With both ids present, the LiveData query is observed with an empty list as its first value,
    // so the grid draws the add cell before the rows arrive. Otherwise a remembered empty state
    // stands in, with the same type, so the code below needs no null checks.
    val distriPhotoListState: State<List<ProjectDistriBoxPhotoJoin>>
            = if (irProjectId != null && irBoxId != null) {
        distriBoxViewModel.getProjectDistriBoxPhotoByProjectIdAndBoxId(
            irProjectId,
            irBoxId
        ).observeAsState(listOf())
    } else {
        remember { mutableStateOf<List<ProjectDistriBoxPhotoJoin>>(listOf()) }
    }
    // Reading through the delegate subscribes this composable, so a new query result recomposes
    // the grid with the new count.
    val distriPhotoList by distriPhotoListState
    // `dlgState` and `imgPath` are created once and shared by `ImageDeleteDlg` and each photo
    // cell, so a cell and the dialog act on the same objects.
    val dlgState = remember { DialogState() }
    val imgPath = remember { ImagePath() }
    val dialogState = remember { DialogState() }
    // Passed to the upload action as a mutable flag; it starts true.
    val btnState = remember { mutableStateOf(true) }
    // Composed before the screen's content, each time the screen recomposes, with the shared
    // dialog state and path holder.
    ImageDeleteDlg(dlgState, imgPath, distriBoxViewModel, distriBoxInfoViewModel)
    // 上传检测数据弹窗
    ProgressDialog(uploadInspectDataDlgState, stringResource(R.string.upload_inspect_data))
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // Each button's `onClick` calls a builder and then invokes the lambda it returns, so the
        // builder runs at click time with the state values current at that moment.
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = stringResource(id = R.string.photo_list),
                    style = typography.body1.copy(
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            },
            navigationIcon = {
                IconButton(
                    onClick = {
                        PopBackToBoxListAndSetType(
                            navHostController,
                            topAppBarState
                        )()
                    }
                ) {
                    // Decorative icon with no content description.
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                IconButton(
                    onClick = {
                        UploadInspectDataAction(
                            distriPhotoListState,
                            coroutineScope,
                            context,
                            navHostController,
                            btnState,
                            distriBoxInfoViewModel,
                            distriBoxViewModel,
                            irBoxId,
                            topAppBarState,
                        )()
                    }
                ) {
                    // Upload icon; the click handler above does all the work.
                    Image(painterResource(R.drawable.upload_icon), contentDescription = null)
                }
                IconButton(
                    onClick = {
                        TakeGalleryPhotoAction(
                            photoTypeSelectedViewModel,
                            context,
                            launcher
                        )()
                    }
                ) {
                    Image(painterResource(R.drawable.gallery_icon), contentDescription = null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF1E3864),
                titleContentColor = Color.White,
            )
        )
        // Header panel. Each white row has 1dp bottom padding applied before its background, so a
        // thin line of the panel's light blue shows between rows; the last row uses 0dp, so no
        // line shows below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp)
                .background(Color(0xFFC8EDFF))
                .padding(5.dp), horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 1.dp)
                    .background(Color.White)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Fixed 100dp label column keeps the values aligned across all four rows.
                Text(
                    text = stringResource(id = R.string.factory_name),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                // The string template prints a null factory name as the text "null"; the same
                // holds for the three values below.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    text = "${distriBoxInfoViewModel.irFactoryName}",
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 1.dp)
                    .background(Color.White)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.project_name),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    text = "${distriBoxInfoViewModel.irProjectName}",
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 1.dp)
                    .background(Color.White)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.section_name),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    text = "${distriBoxInfoViewModel.irSectionName}",
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .background(Color.White)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.box_name),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    text = "${distriBoxInfoViewModel.irBoxName}",
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
        }

        // `remember` keeps the first reference to the activity's shared state; since that is a
        // `MutableState`, later changes to its value still recompose the add cell.
        val takePhotoState = remember {
            MainActivity.takephotostate
        }
        // Two fixed columns: the add cell takes grid position 0 and photos fill the following
        // positions.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
        ) {
            // Always present, even when the query returns no rows.
            item {
                projectDistriBoxPhotoAddItem(
                    takePhotoState,
                    distriBoxInfoViewModel,
                    photoTypeSelectedViewModel,
                    context,
                    launcher,
                    typography
                )
            }
            // 项目的索引必须和grid中一致（前面定义的item占用的空间不计算）
            val itemCount = distriPhotoList.size
            // Indexes run from 0 within this block, so list entry 0 lands at grid position 1, to
            // the right of the add cell. A new `DistriBoxPhotoItem` is built per cell and invoked
            // with that index; it gets the list `State` and reads the row itself.
            items(itemCount) { item ->
                with(DistriBoxPhotoItem(
                    distriPhotoListState,
                    distriBoxInfoViewModel,
                    navHostController,
                    topAppBarState,
                    context,
                    dlgState,
                    imgPath,
                    typography
                )) { invoke(item) }
            }
        }
    }
}

/**
 * The add cell: a camera button, enabled once the camera is ready, that takes a box photo.
 */
@Composable
private fun projectDistriBoxPhotoAddItem(
    takePhotoState: MutableState<Boolean>,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    typography: Typography
) {
    // Unlike the top bar buttons, `TakeBoxThermalPhotoAction` is called while composing, and its
    // returned lambda becomes the click handler; clicks are ignored while `takePhotoState` is
    // false.
    Column(
        modifier = Modifier
            .padding(10.dp)
            .background(Color(0xFF707070), shape = RoundedCornerShape(10.dp))
            .clickable(
                enabled = takePhotoState.value,
                onClick = TakeBoxThermalPhotoAction(distriBoxInfoViewModel, photoTypeSelectedViewModel, context, launcher)
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Fixed 180dp preview area with only the top corners rounded, so it sits flush on the
        // caption below.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .background(Color(0XFFCCCCCC), shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)),
            contentAlignment = Alignment.Center
        ) {
            Image(painterResource(R.drawable.camera_icon), contentDescription = null, modifier = Modifier.size(50.dp))
        }
        // The caption follows the same flag as the click: the take-photo text when enabled, the
        // wait text otherwise.
        Text(
            text = stringResource(if (takePhotoState.value) R.string.distri_box_take_photo else R.string.wait),
            modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
            textAlign = TextAlign.Center,
            style = typography.body1.copy(color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        )
    }
}

/**
 * Overwrites all five path fields of the shared holder from the photo's entity, so no value from a
 * photo handled earlier is left behind.
 */
fun setupImagePath(imgPath: ImagePath, photo: ProjectDistriBoxPhotoJoin) {
    imgPath.thermalImagePath =
        photo.projectDistriBoxPhotoEntity.thermalImagePath
    imgPath.originalImagePath =
        photo.projectDistriBoxPhotoEntity.originalImagePath
    imgPath.csvFilePath =
        photo.projectDistriBoxPhotoEntity.csvFilePath
    imgPath.thermalOverheatRectImagePath =
        photo.projectDistriBoxPhotoEntity.thermalOverheatRectImagePath
    imgPath.originalOverheatRectImagePath =
        photo.projectDistriBoxPhotoEntity.originalOverheatRectImagePath

}
