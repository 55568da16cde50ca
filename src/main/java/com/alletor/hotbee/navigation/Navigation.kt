/*
 * Builds the app's root Compose screen and its navigation graph. AppScreen draws a full-screen
 * background image with a Scaffold on top, holding a top bar, a side drawer with a logout entry,
 * and the content area. It also owns the idle, logout, progress and update dialogs. It creates or
 * fetches the view models and passes them, with the caller's controller and states, down to
 * InitNavigation. InitNavigation maps each route string to a screen entry, so every screen shares
 * the same controller, top-bar state and view model instances. The graph is composed only after
 * AppScreen's first composition has run its effect.
 */
package com.alletor.hotbee.navigation

import android.app.Application
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.material.Divider
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import com.alletor.hotbee.net.CheckVersionResponse
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.TwoButtonDlg
import com.alletor.hotbee.utils.checkVersion
import com.alletor.hotbee.utils.logout
import com.alletor.hotbee.utils.promptForUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Declares the NavHost that starts at "operation_mode". Each route hands the same shared objects
 * to its screen, so data one screen writes into a view model is seen by the next screen it
 * navigates to.
 */
@Composable
fun InitNavigation(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    thermalInterpolation: ThermalInterpolation,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
)
{
    NavHost(
        navController = navHostController,
        startDestination = "operation_mode"
    ) {
        //运行模式选择
        composable(route = "operation_mode") {
            // Each entry function is called with the shared dependencies, and what it returns is
            // then invoked with the back stack entry `it` for the current destination.
            OperationModeEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //工程类型选择
        composable(route = "project_type") {
            ProjectTypeEntryContent(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //配电箱列表
        composable(route = "init_distri_box_list") {
            initDistriBoxList(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)
        }

        //拍照界面
        composable(route = "init_distri_box_photo") {
            InitDistriBoxPhotoEntryContent(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //预览拍摄的图片
        composable(route = "distri_box_photo_preview/{photoPath}") {
            // The route has a {photoPath} placeholder, so navigating here needs a concrete path
            // segment. That value reaches the entry through the back stack entry passed as `it`.
            DistriBoxPhotoEntry(navHostController, topAppBarState, thermalInterpolation, distriBoxViewModel, distriBoxInfoViewModel, photoTypeSelectedViewModel)(it)
        }

        //配电箱列表
        composable(route = "project_distri_box_list") {
            ProjectDistriBoxListEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //拍照界面
        composable(route = "project_distri_box_photo") {
            ProjectDistriBoxPhotoEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel, photoTypeSelectedViewModel)(it)
        }

        //放大图片
        composable(route = "enlarge_image") {
            EnlargeImageEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //红外列表页
        composable(route = "ir_work_list") {
            InitNavigationIrWorkListContent(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //红外车间列表页
        composable(route = "ir_factory_list") {
            IrFactoryListEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //红外项目列表页
        composable(route = "ir_project_list") {
            IrProjectListEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //红外区间列表页
        composable(route = "ir_section_list") {
            IrSectionListEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //配电箱列表
        composable(route = "ir_box_list") {
            IrBoxListEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //局放列表
        composable(route = "ir_Partial_list") {
            IrPartialListEntry(navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel)(it)
        }

        //查看红外局放图片
        composable(route = "ir_Partial_photo_preview_list/{photoPath}") {
            // This entry takes thermalInterpolation first, unlike the photo preview entry above,
            // so the argument order differs between the two.
            IrPartialPhotoPreviewEntry(thermalInterpolation, navHostController, topAppBarState, distriBoxViewModel, distriBoxInfoViewModel, photoTypeSelectedViewModel)(it)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppScreen(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    progressDialogState: DialogState,
    thermalInterpolation: ThermalInterpolation,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    resetIdleTimer: () -> Unit,
    startDiscovering: () -> Unit,
) {
    // The Context is read from the composition and used by the version check, logout and update
    // prompt below.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val scaffoldState = rememberScaffoldState()
    // The factory needs an Application, so the applicationContext is cast to one; viewModel() then
    // returns the same instance on every recomposition for the current owner.
    val application = context.applicationContext as Application
    val distriBoxViewModel = viewModel<DistriBoxViewModel>(factory = DistriBoxViewModel.Factory(application))
    val photoTypeSelectedViewModel = viewModel<PhotoTypeSelectedViewModel>()

    // Remembers a reference to a state object held by MainActivity, so code outside this
    // composable can set it and show this dialog.
    val showDialog = remember { MainActivity.showDialog }
    if(showDialog.value) {
        // onDismissRequest does nothing, so tapping outside or pressing back leaves the dialog
        // open. Only the button closes it, and the button then calls startDiscovering and
        // resetIdleTimer in that order.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                TextButton(onClick = {
                    showDialog.value = false
                    startDiscovering()
                    resetIdleTimer()
                }) {
                    appScreenDialogButtonText()
                }
            },
            title = { appScreenDialogTitle() },
            text = { appScreenDialogText() }
        )
    }

    //注销对话框
    var logoutDlgState by remember {
        // Each dialog keeps its own DialogState. The TwoButtonDlg and ProgressDialog calls below
        // read it, and the click handlers toggle it with setShow.
        mutableStateOf(DialogState())
    }

    //进度对话框
    var progressDlgState by remember {
        mutableStateOf(DialogState())
    }

    //App更新对话框
    var appUpdateDlgState by remember {
        mutableStateOf(DialogState())
    }

    var versionInfo by remember {
        mutableStateOf<CheckVersionResponse?>(null)
    }

    // Stays false for the first composition and is flipped by the effect inside the Scaffold
    // content. The first frame shows a spinner, and the navigation graph is composed on the next
    // recomposition.
    var isReady by remember { mutableStateOf(false) }

    // Keyed on Unit, so the version check runs once when AppScreen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        versionInfo = checkVersion(context, coroutineScope)
        // The versions are compared as strings, character by character, not as numbers. If the
        // response or its latest_version is null, the elvis operator yields an empty string, which
        // never sorts above the constant, so the dialog stays hidden.
        if ((versionInfo?.latest_version ?: "") > "20260727001") {
            appUpdateDlgState.setShow(true)
        }
    }

    //注销确认对话框
    TwoButtonDlg(
        dlgState = logoutDlgState,
        msg = stringResource(id = R.string.confirm_logout),
        btn1Text = stringResource(id = R.string.ok),
        btn1Func = {
            coroutineScope.launch {
                // launch returns at once, so the drawer starts closing while the dialog is hidden
                // and logout runs. Logout does not wait for the drawer animation to finish.
                logoutScaffoldAction(scaffoldState)
            }
            logoutDlgState.setShow(false)
            logout(progressDlgState, context, navHostController, topAppBarState, coroutineScope)
                          },
        btn2Text = stringResource(id = R.string.cancel),
        btn2Func = { logoutDlgState.setShow(false) },
    )

    ProgressDialog(progressDlgState, "")

    //App更新确认对话框
    TwoButtonDlg(
        dlgState = appUpdateDlgState,
        msg = "是否更新下载最新版本？",
        btn1Text = stringResource(id = R.string.ok),
        btn1Func = {
            run {
                // The dialog is hidden first, then the download URL is handed to promptForUpdate.
                // If the check returned no URL, confirming only closes the dialog.
                appUpdateDlgState.setShow(false)
            }

            run {
                versionInfo?.url?.let {
                    promptForUpdate(context, it)
                }
            }
        },
        btn2Text = stringResource(id = R.string.cancel),
        btn2Func = { appUpdateDlgState.setShow(false) },
    )

    // The image fills the Box behind the Scaffold, and the Scaffold's transparent background lets
    // it show through every screen.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        AsyncImage(
            model = R.drawable.hotbee_bg,
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxSize()
        )

        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                if(topAppBarState.getType() != TopAppBarType.LOGIN) {
                    CenterAlignedTopAppBar(
                        title = {
                            AsyncImage(
                                model = R.drawable.ida_logo_text_black,
                                contentDescription = null,
                                modifier = Modifier.width(180.dp)
                            )
                        },
                        navigationIcon = {
                            appScreenTopBarNavigationIcon(coroutineScope, scaffoldState)
                        },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = Color.White,
                            titleContentColor = Color.Black
                        )
                    )
                }
            },
            drawerGesturesEnabled = scaffoldState.drawerState.isOpen,
            backgroundColor = Color.Transparent,
            content = { innerPadding ->
                Box(modifier = Modifier.padding(innerPadding), contentAlignment = Alignment.TopStart) {
                    // This effect runs after the first composition of the content. Setting isReady
                    // there recomposes the content and swaps the spinner for the navigation graph.
                    LaunchedEffect(Unit) {
                        isReady = true
                    }
                    if (isReady) {
                        InitNavigation(navHostController, topAppBarState, distriBoxViewModel, thermalInterpolation, distriBoxInfoViewModel, photoTypeSelectedViewModel)
                    } else {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                }
            },
            drawerContent = {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        AsyncImage(
                            model = R.drawable.ida_logo_text_black,
                            contentDescription = null,
                            modifier = Modifier
                                .width(180.dp)
                                .padding(vertical = 20.dp)
                        )
                    }

                    Divider(color = Color.Gray)

                    // Tapping the row only shows the confirmation dialog; logout itself starts
                    // from that dialog's OK button.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .clickable { logoutDlgState.setShow(true) }, contentAlignment = Alignment.Center) {
                        Text(text = stringResource(id = R.string.logout), modifier = Modifier.padding(vertical = 20.dp), color = Color.Black, fontSize = 20.sp)
                    }

                    Divider(color = Color.Gray)
                }
            }
        )
    }
}

private fun initDistriBoxList(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
}

/**
 * DrawerState.close suspends while it animates, so callers must run it inside a coroutine, as the
 * logout handler does with launch.
 */
private suspend fun logoutScaffoldAction(scaffoldState: ScaffoldState) {
    scaffoldState.drawerState.close()
}

@Composable
private fun appScreenDialogButtonText() {
    Text(stringResource(R.string.continue_to_use))
}

@Composable
private fun appScreenDialogTitle() {
    Text(stringResource(R.string.idle_for_too_long))
}

@Composable
private fun appScreenDialogText() {
    Text(stringResource(R.string.confirm_continue_to_use))
}

@Composable
private fun appScreenTopBarNavigationIcon(coroutineScope: CoroutineScope, scaffoldState: ScaffoldState) {
    // open() is a suspend call, so the click starts it in the remembered coroutine scope instead
    // of calling it directly from the click lambda.
    IconButton(
        onClick = {
            coroutineScope.launch {
                scaffoldState.drawerState.open()
            }
        }
    ) {
        Icon(
            imageVector = Icons.Outlined.Menu,
            contentDescription = null,
            tint = Color.Black,
            modifier = Modifier.size(30.dp)
        )
    }
}
