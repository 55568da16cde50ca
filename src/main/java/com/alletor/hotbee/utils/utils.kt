/*
 * Shared helpers for the app's screens, grouped as Compose dialogs and a dropdown, navigation,
 * network wrappers and thermal-image and file handling. The dialogs and the dropdown read and
 * write caller-owned state holders (DialogState, DropDownMenuItemSelected), so callers show, hide
 * and read them by changing those objects. The navigation helpers save a route key in
 * AppSharedPreferences, navigate with launchSingleTop and then switch the TopAppBarState, and
 * restoreTargetScreen replays some of those saved keys. The network wrappers read the stored
 * tokens before calling ApiService, and getDailyProjectAndSaveToDatabase rebuilds the project
 * tables and downloads partial images in the background. The thermal helpers parse a picked image
 * with the thermal SDK, export its Celsius grid to CSV and to ThermalInterpolation, and return the
 * visual rendering.
 */
package com.alletor.hotbee.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid
import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid
import com.zentetor.thermalsdk.image.ImageFactory
import com.zentetor.thermalsdk.image.Rectangle
import com.zentetor.thermalsdk.image.TemperatureUnit
import com.zentetor.thermalsdk.image.ThermalImageFile
import com.zentetor.thermalsdk.image.fusion.FusionMode
import com.zentetor.thermalsdk.log.ThermalLog
import com.alletor.hotbee.BuildConfig
import com.alletor.hotbee.LoginActivity
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import com.alletor.hotbee.data.entitydao.IrBoxEntity
import com.alletor.hotbee.data.entitydao.IrFactoryEntity
import com.alletor.hotbee.data.entitydao.IrPartialEntity
import com.alletor.hotbee.data.entitydao.IrProjectEntity
import com.alletor.hotbee.data.entitydao.IrSectionEntity
import com.alletor.hotbee.net.ApiService
import com.alletor.hotbee.net.CheckVersionResponse
import com.alletor.hotbee.net.getdailyproject.GetAllDateResponse
import com.alletor.hotbee.net.getdailyproject.GetAllNewsResponse
import com.alletor.hotbee.net.getdailyproject.GetDailyProjectResponse
import com.alletor.hotbee.net.getdailyproject.GetResultCountResponse
import com.alletor.hotbee.thermalcamera.TakePhotoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shows a modal spinner with msg while dialogState.show is true. Back press, outside taps and
 * onDismissRequest all do nothing, so it stays up until the caller sets show back to false, as
 * logout does when it finishes.
 */
@Composable
fun ProgressDialog(dialogState: DialogState, msg: String) {
    if (dialogState.show) {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Column(
                modifier = Modifier
                    .size(200.dp, 200.dp)
                    .background(Color.Transparent),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(100.dp, 100.dp),
                    color = Color.Yellow,
                    strokeWidth = 8.dp
                )
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
                Text(
                    text = msg,
                    color = Color.Yellow,
                    style = MaterialTheme.typography.h6
                )
            }
        }
    }
}

/**
 * Each navigateTo helper follows the same order. It saves the route key so restoreTargetScreen can
 * come back here, then navigates with launchSingleTop so a route already on top of the back stack
 * is not pushed twice, and finally sets the matching top bar type.
 */
fun navigateToLoginScreen(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("login")
    navController.navigate("login") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.LOGIN)
}

fun navigateToOperationMode(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("operation_mode")
    navController.navigate("operation_mode") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.HOME)
}

fun navigateToProjectTypeScreen(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("project_type")
    navController.navigate("project_type") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.PROJECT_TYPE)
}

fun navigateToDistriBoxList(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("init_distri_box_list")
    navController.navigate("init_distri_box_list")  {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.INIT_DISTRI_BOX_LIST)
}

fun navigateToDistriBoxPhoto(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("init_distri_box_photo")
    navController.navigate("init_distri_box_photo") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.INIT_DISTRI_BOX_PHOTO)
}

fun navigateToDistriBoxPhotoPreview(navController: NavController, topAppBarState: TopAppBarState,
                                    photoUri: Uri) {
    val encodedUri = URLEncoder.encode(photoUri.toString(), StandardCharsets.UTF_8.toString())
    navController.navigate("distri_box_photo_preview/${encodedUri}") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.DISTRI_BOX_PHOTO_PREVIEW)
}

fun navigateToProjectDistriBoxList(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("project_distri_box_list")
    navController.navigate("project_distri_box_list") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.PROJECT_DISTRI_BOX_LIST)
}

fun navigateToProjectDistriBoxPhoto(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("project_distri_box_photo")
    navController.navigate("project_distri_box_photo") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.PROJECT_DISTRI_BOX_PHOTO)
}

/**
 * Saves no target screen and reuses the PROJECT_DISTRI_BOX_PHOTO bar type rather than a type of
 * its own.
 */
fun navigateToEnlargeImage(navController: NavController, topAppBarState: TopAppBarState) {
    navController.navigate("enlarge_image") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.PROJECT_DISTRI_BOX_PHOTO)
}

/**
 * The options builder (this) is handed to NavigateToIrWorkListBlock before launchSingleTop is set,
 * and only this route does so.
 */
fun navigateToIrWorkList(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("ir_work_list")
    navController.navigate("ir_work_list") {
        NavigateToIrWorkListBlock(this)
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.IR_WORK_LIST)
}

fun navigateToIrFactoryList(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("ir_factory_list")
    navController.navigate("ir_factory_list") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.IR_FACTORY_LIST)
}

fun navigateToIrProjectList(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("ir_project_list")
    navController.navigate("ir_project_list") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.IR_PROJECT_LIST)
}

fun navigateToIrSectionList(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("ir_section_list")
    navController.navigate("ir_section_list") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.IR_SECTION_LIST)
}

fun navigateToIrBoxList(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("ir_box_list")
    navController.navigate("ir_box_list") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.IR_BOX_LIST)
}

/**
 * Route strings are compared exactly, so the capital P in "ir_Partial_list" is used as written.
 */
fun navigateToIrPartialList(navController: NavController, topAppBarState: TopAppBarState) {
    AppSharedPreferences.getInstance()?.targetScreen("ir_Partial_list")
    navController.navigate("ir_Partial_list") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.IR_PARTIAL_LIST)
}

/**
 * Uses the same URI encoding as navigateToDistriBoxPhotoPreview, under the
 * "ir_Partial_photo_preview_list/" prefix, and records no target screen.
 */
fun navigateToIrPartialPhotoPreview(navController: NavController, topAppBarState: TopAppBarState,
                                    photoUri: Uri) {
    val encodedUri = URLEncoder.encode(photoUri.toString(), StandardCharsets.UTF_8.toString())
    navController.navigate("ir_Partial_photo_preview_list/${encodedUri}") {
        launchSingleTop = true
    }
    topAppBarState.setType(TopAppBarType.IR_PARTIAL_PHOTO_PREVIEW)
}


/**
 * Shows the progress dialog and reads both tokens up front. A null or blank login token hides the
 * dialog again and returns without any network call. Otherwise a coroutine logs out of both
 * services, clears the stored tokens, opens the exit page in a Custom Tab, waits, and restarts at
 * LoginActivity.
 */
fun logout(progressDlgState: DialogState, context: Context, navHostController: NavHostController,
           topAppBarState: TopAppBarState, coroutineScope: CoroutineScope) {
    Log.i("電氣火災預警功能", "Logout()")
    progressDlgState.show = true
    val token = AppSharedPreferences.getInstance()?.loginToken
    // Read before the coroutine starts. The second logout call is made only when this token is
    // non-blank.
    val hotBeeToken = AppSharedPreferences.getInstance()?.hotBeeToken

    if (token.isNullOrBlank()) {
        progressDlgState.show = false
        return
    }

    // Only a masked placeholder is logged, never the token value.
    Log.i("電氣火災預警功能", "Token: ******")

    // MainScope() runs on Dispatchers.Main and is independent of the coroutineScope argument. The
    // dialog writes and startActivity therefore happen on the main thread, and cancelling the
    // caller's scope does not stop this sequence.
    MainScope().launch {
        ApiService.logout(token, context, coroutineScope, navHostController)
        if (!hotBeeToken.isNullOrBlank()) {
            ApiService.logoutHotBee(hotBeeToken, context, coroutineScope, navHostController)
        }
        // The results of the two logout calls are not checked, so both tokens are cleared whenever
        // those calls return.
        AppSharedPreferences.getInstance()?.saveLoginToken("")
        AppSharedPreferences.getInstance()?.saveHotBeeToken("")

        val uri = Uri.parse("https://portal.example/sets/auth/exit")
        val customTabsIntent = CustomTabsIntent.Builder().build()
        customTabsIntent.launchUrl(context, uri)
        // The 1000 ms pause comes after the Custom Tab is launched and before LoginActivity
        // replaces the task.
        delay(1000)

        val activityIntent = Intent(context, LoginActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK. The
        // pair finishes every activity in the task and makes LoginActivity the new root, so Back
        // cannot return to the signed-in screens.
        activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(activityIntent)
        progressDlgState.show = false
    }
}

/**
 * Returns null without a request when the preferences instance or the stored token is null. A
 * blank but non-null token is still sent.
 */
suspend fun getAllNews(context: Context, navHostController: NavHostController,
                       coroutineScope: CoroutineScope): GetAllNewsResponse? {
    val token = AppSharedPreferences.getInstance()?.hotBeeToken
    token ?: return null

    return ApiService.getAllNews(token, context, coroutineScope, navHostController)
}

/**
 * Same token handling as getAllNews: null means no request, and a blank value is passed through.
 */
suspend fun getResultCount(context: Context, navHostController: NavHostController,
                           coroutineScope: CoroutineScope): GetResultCountResponse? {
    val token = AppSharedPreferences.getInstance()?.hotBeeToken
    token ?: return null

    return ApiService.getResultCount(token, context, coroutineScope,
        navHostController)
}

/**
 * domainType falls back to "f" when the preferences instance or projectType is null. The token
 * null check comes after that, so a missing token still returns null.
 */
suspend fun getAllDate(context: Context, navHostController: NavHostController,
                       coroutineScope: CoroutineScope): GetAllDateResponse? {
    val token = AppSharedPreferences.getInstance()?.hotBeeToken
    val domainType = AppSharedPreferences.getInstance()?.projectType?:"f"
    token ?: return null

    return ApiService.getAllDate(token, domainType, context, coroutineScope,
        navHostController)
}

/**
 * dateString is forwarded unchanged together with the same token and domainType fallback used by
 * getAllDate.
 */
suspend fun getDailyProject(context: Context, dateString: String,
                            navHostController: NavHostController,
                            coroutineScope: CoroutineScope
): GetDailyProjectResponse? {
    val token = AppSharedPreferences.getInstance()?.hotBeeToken
    val domainType = AppSharedPreferences.getInstance()?.projectType?:"f"
    token ?: return null

    return ApiService.getDailyProject(token, domainType, dateString,
        context, coroutineScope, navHostController)
}

/**
 * Fetches the day's project tree and stores it level by level: factory, project, section, box,
 * partial. The id returned for each section and box row becomes the link stored on its children.
 * Project details are requested one project at a time, while partial images are downloaded
 * concurrently on a separate IO scope. The function returns once every row except the partials is
 * stored, and partial rows are added as their downloads finish.
 */
suspend fun getDailyProjectAndSaveToDatabase(context: Context, dateString: String,
                                             navHostController: NavHostController,
                                             distriBoxViewModel: DistriBoxViewModel,
                                             coroutineScope: CoroutineScope
): GetDailyProjectResponse? {
    val getDailyProjectResponse = getDailyProject(context, dateString, navHostController, coroutineScope)
    getDailyProjectResponse ?: return null

    // A null response returns before this point and leaves the tables untouched. The tables are
    // cleared before the token is checked again, so a missing token below returns the response
    // with empty tables.
    distriBoxViewModel.clearAllProjectTable()

    val domainType = AppSharedPreferences.getInstance()?.projectType?:"f"
    var token = AppSharedPreferences.getInstance()?.hotBeeToken
    token ?: return getDailyProjectResponse
    // A child path with a leading slash is still resolved under the parent, giving
    // Pictures/FirstFlir.
    val saveDirectory = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "/FirstFlir"
    )
    // The folder is deleted and then recreated, so only images from this fetch remain in it.
    if (saveDirectory.exists()) {
        deleteDirectory(saveDirectory)
    }
    saveDirectory.mkdirs()

    for (irFactory in getDailyProjectResponse.data) {
        // 保存 Factory 至 view model
        distriBoxViewModel.addIrFactory(
            IrFactoryEntity(
                factoryId = irFactory.id,
                factoryName = irFactory.company
            )
        )

        for (irProject in irFactory.projects) {
            // One request per project, each finished before the next one starts.
            val getProjectDetailResponse = ApiService.getProjectDetail(irProject.project_id, token, domainType,
                context, coroutineScope, navHostController)
            // A project without details or without sections is skipped and never stored, although
            // its factory row already was.
            getProjectDetailResponse ?: continue
            val sections = getProjectDetailResponse.data.sections ?: continue

            // 保存 Project 至 view model
            distriBoxViewModel.addIrProject(
                IrProjectEntity(
                    projectId = irProject.project_id,
                    projectName = irProject.project_name,
                    projectState = irProject.state,
                    factoryId = irFactory.id
                )
            )

            for (section in sections) {
                // 保存 Section 至 view model
                val irSectionTableId = distriBoxViewModel.addIrSection(
                    IrSectionEntity(
                        sectionId = section.sectionId,
                        sectionName = section.sectionName,
                        sectionIndex = section.sectionIndex,
                        sectionState = section.sectionState,
                        projectId = irProject.project_id
                    )
                )

                for (box in section.sectionBoxes) {
                    // 保存 Box 至 view model
                    val irBoxTableId = distriBoxViewModel.addIrBox(
                        IrBoxEntity(
                            boxId = box.boxId,
                            boxName = box.boxName,
                            boxIndex = box.boxIndex,
                            boxState = box.boxState,
                            sectionId = section.sectionId,
                            projectId = irProject.project_id,
                            irResultBoxId = box.irResultBoxId,
                            irSectionTableId = irSectionTableId
                        )
                    )

                    // A box whose partials list is null skips the download step but is still
                    // stored.
                    box.partials?.let {
                        val tasks = mutableListOf<Deferred<Unit>>()
                        // Downloads run on their own scope so one failure does not cancel the others
                        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
                        for (partial in it) {
                            tasks.add(
                                scope.async<Unit> {
                                    try {
                                        // The image path from the response is appended to a fixed
                                        // base address.
                                        var urlPath = URL("https://portal.example/sets/cm/efw" + partial.firstPartialImagePath)
                                        // use closes the connection's stream after decoding,
                                        // including when decoding throws.
                                        val bitmap = urlPath.openConnection().inputStream.use { stream ->
                                            BitmapFactory.decodeStream(stream)
                                        }
                                        val calendar = Calendar.getInstance()
                                        // Calendar.MONTH is zero-based, hence the +1. Fields are
                                        // not zero-padded. The partialId suffix gives distinct
                                        // names to partials saved within the same second.
                                        val imageFileName = "DistriBox" +
                                                "${calendar.get(Calendar.YEAR)}_" +
                                                "${calendar.get(Calendar.MONTH) + 1}_" +
                                                "${calendar.get(Calendar.DAY_OF_MONTH)}_" +
                                                "${calendar.get(Calendar.HOUR_OF_DAY)}_" +
                                                "${calendar.get(Calendar.MINUTE)}_" +
                                                "${calendar.get(Calendar.SECOND)}_" +
                                                "${partial.partialId}" +
                                                ".jpg"
                                        val imageFile = File(saveDirectory, imageFileName)
                                        // The row inserted next stores imageFile.path, the local
                                        // copy, as firstPartialImagePath, not the remote path.
                                        saveBitmapToPng(bitmap, imageFile.absolutePath)
                                        // 保存 Partial 至 view model
                                        distriBoxViewModel.addIrPartial(
                                            IrPartialEntity(
                                                partialId = partial.partialId,
                                                partialName = partial.partialName,
                                                partialIndex = partial.index,
                                                boxId = box.boxId,
                                                irResultBoxPartialId = partial.irResultBoxPartialId,
                                                firstPartialImagePath = imageFile.path,
                                                irBoxTableId = irBoxTableId
                                            )
                                        )
                                    } catch (e: Exception) {
                                        Log.e("QQQ", "Error in async task", e)
                                    }
                                })
                        }
                        // One watcher per box on the same supervisor scope. Because every task
                        // catches its own exceptions, awaitAll normally completes, and the reload
                        // flag is then raised again on the main thread.
                        scope.launch {
                            try {
                                tasks.awaitAll()
                                withContext(Dispatchers.Main) {
                                    MainActivity.reloadIconState.value = true
                                }
                            } catch (e: Exception) {
                                Log.e("QQQ", "Error awaiting tasks", e)
                            }
                        }
                    }
                    // Raised right after each box row is stored, before that box's downloads have
                    // finished. The write happens on whatever dispatcher the caller uses.
                    MainActivity.reloadIconState.value = true
                }
            }
        }
    }
    // Returned while partial downloads may still be running.
    return getDailyProjectResponse
}

/**
 * Depth-first: each subdirectory is emptied before being deleted, since File.delete fails on a
 * non-empty directory. A null listFiles (not a directory, or an I/O error) skips that level. Only
 * the result of deleting dir itself is returned.
 */
fun deleteDirectory(dir: File): Boolean {
    dir.listFiles()?.forEach { file ->
        if (file.isDirectory) {
            deleteDirectory(file)
        } else {
            file.delete()
        }
    }
    return dir.delete()
}

/**
 * Formats the Calendar's time in the device's default time zone as year-month-day, with a
 * two-digit month and day. Locale.US keeps the digits ASCII on every device locale.
 */
fun millisecondsToDateString(calendar: Calendar): String {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    return dateFormat.format(calendar.time)
}

/**
 * Opens on today's date. As with DatePickerDialog in general, the listener receives a zero-based
 * month.
 */
fun createDatePickerDialog(context: Context, listener: DatePickerDialog.OnDateSetListener): DatePickerDialog {
    val calendar = Calendar.getInstance()
    return DatePickerDialog(
        context,
        listener,
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )
}

/**
 * Opens on the current time, in 24-hour mode because of the final true.
 */
fun createTimePickerDialog(context: Context, listener: TimePickerDialog.OnTimeSetListener): TimePickerDialog {
    val calendar = Calendar.getInstance()
    return TimePickerDialog(
        context,
        listener,
        calendar.get(Calendar.HOUR_OF_DAY),
        calendar.get(Calendar.MINUTE),
        true
    )
}

/**
 * The result comes back through the caller's launcher callback.
 */
fun takeThermalPhoto(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val intent = Intent(context, TakePhotoActivity::class.java)
    launcher.launch(intent)
}

fun takeThermalGallery(context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val level = if (BuildConfig.DEBUG) ThermalLog.LogLevel.DEBUG else ThermalLog.LogLevel.NONE

    ThermalSdkAndroid.init(context, level)
    val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
    launcher.launch(intent)
}

/**
 * Runs on IO: opens the picked URI, parses it as a thermal file, writes the CSV and fills
 * thermalInterpolation, then switches fusion to VISUAL_ONLY and returns that rendering.
 * Temperatures leave only through the CSV and thermalInterpolation. The result is null when the
 * stream is null, the file is not thermal, or any step throws.
 */
suspend fun getOriginalImage(context: Context,
                             thermalImagePath: String,
                             csvFilePath: String,
                             thermalInterpolation: ThermalInterpolation): Bitmap? {
    // Set inside use and read after the catches, so any failure falls through to null.
    var bitmap: Bitmap? = null

    return withContext(Dispatchers.IO) {
        try {
            // use closes the stream even on the early return@withContext null.
            context.contentResolver.openInputStream(Uri.parse(thermalImagePath)).use { image ->
                image ?: return@withContext null

                // A null result turns every later ?. call into a no-op, and saveThermalDataToCSV
                // then writes nothing.
                val thermalImg = getThermalImageFile(image)

                saveThermalDataToCSV(thermalImg, csvFilePath, thermalInterpolation)
                thermalImg?.fusion?.setFusionMode(FusionMode.VISUAL_ONLY)

                val inputImgBuffer = thermalImg?.image
                val thermalBitmap = if (inputImgBuffer != null) {
                    BitmapAndroid.createBitmap(inputImgBuffer)
                } else {
                    null
                }
                bitmap = thermalBitmap?.bitMap
            }
        } catch (e: FileNotFoundException) {
            Log.i("電氣火災預警功能", "File not found: $e")
        } catch (e: IOException) {
            Log.i("電氣火災預警功能", "IO exception: $e")
        } catch (e: Exception) {
            Log.i("電氣火災預警功能", "$e")
        }
        bitmap
    }
}

/**
 * When the image is not a ThermalImageFile, the cast throws ClassCastException. That exception,
 * like any SDK failure, is logged through ThermalLog and gives null.
 */
fun getThermalImageFile(photo: InputStream): ThermalImageFile? {
    var thermalImageFile: ThermalImageFile? = null
    try {
        thermalImageFile = ImageFactory.createImage(photo) as ThermalImageFile
    } catch (e: Exception) {
        ThermalLog.e("電氣火災預警功能", "failed to open IR file, exception: $e")
    }
    return thermalImageFile
}

/**
 * Writes the image's per-pixel temperatures as CSV and passes the same string grid to
 * thermalInterpolation. A null file does nothing. Exceptions are logged and not rethrown.
 */
suspend fun saveThermalDataToCSV(thermalImageFile: ThermalImageFile?,
                                 csvFilePath: String,
                                 thermalInterpolation: ThermalInterpolation) {
    withContext(Dispatchers.IO) {
        try {
            thermalImageFile?.apply {
                val thermalInterp = thermalInterpolation
                // Must come before getValues so the returned values are in degrees Celsius.
                setTemperatureUnit(TemperatureUnit.CELSIUS)

                val width = width
                val height = height
                // The full-frame rectangle makes getValues return width*height values in row-major
                // order, read as row*width+col. With width 4, row 2 and col 1, that is index 9.
                var rect = Rectangle(0, 0, width, height)
                val csvValue = getValues(rect)
                // Every placeholder "" is replaced by the awaited rows below.
                val array2D: Array<Array<String>> = Array(height) { Array(width) { "" } }

                // Each row is converted to strings in parallel
                val deferredArrays = List(height) { row ->
                    async {
                        Array(width) { col -> csvValue[row * width + col].toString() }
                    }
                }
                // async resolves to the withContext scope, so the row tasks are its children.
                // Awaiting in index order keeps rows in place, and a failure in any row cancels
                // the others and reaches the catches.
                deferredArrays.forEachIndexed { index, deferred ->
                    array2D[index] = deferred.await()
                }

                // Receives the height × width string grid. writeText below creates missing parent
                // directories first and overwrites any existing file.
                thermalInterp.setThermal2D(array2D)
                // One line per image row, the °C values separated by commas.
                File(csvFilePath).apply { parentFile?.mkdirs() }
                    .writeText(array2D.joinToString("\n", postfix = "\n") { it.joinToString(",") })
            }
        } catch (e: IOException) {
            Log.i("電氣火災預警功能", "IO exception: $e")
        } catch (e: Exception) {
            Log.i("電氣火災預警功能", "Unexpected exception: $e")
        }
    }
}

fun deleteFile(filePath: String) {
    val imageFile = File(Uri.parse(filePath).path!!)
    if (imageFile.exists()) {
        imageFile.delete()
    }
}

fun saveBitmapToPng(bitmap: Bitmap, filePathUri: String) {
    val outputStream = BufferedOutputStream(FileOutputStream(Uri.parse(filePathUri).path!!))
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    outputStream.flush()
    outputStream.close()
}

/**
 * Only these five keys are replayed. Any other stored route, or null, leaves navigation unchanged.
 * Each branch saves the same key again through its navigate helper.
 */
fun restoreTargetScreen(navController: NavController, topAppBarState: TopAppBarState) {
    when (AppSharedPreferences.getInstance()?.targetScreen) {
        "login" -> {
            navigateToLoginScreen(navController, topAppBarState)
        }
        "operation_mode" -> {
            navigateToOperationMode(navController, topAppBarState)
        }
        "project_type" -> {
            navigateToProjectTypeScreen(navController, topAppBarState)
        }
        "init_distri_box_list" -> {
            navigateToDistriBoxList(navController, topAppBarState)
        }
        "init_distri_box_photo" -> {
            navigateToDistriBoxPhoto(navController, topAppBarState)
        }
    }
}

/**
 * Clears Documents/Flir and Pictures/Flir, the folder saveImageToPath writes to. The
 * Pictures/FirstFlir folder used for downloaded partials is not touched.
 */
fun deleteOldImageAndCSVFiles() {
    // Delete .csv files
    val csvPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/Flir"
    deleteAllFiles(csvPath)

    // Delete .jpg files
    val jpgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/Flir"
    deleteAllFiles(jpgPath)
}

/**
 * Not recursive: a non-empty subdirectory fails to delete and stays. Each result is logged, and a
 * missing folder returns at once.
 */
fun deleteAllFiles(path: String) {
    val folder = File(path)
    if (!folder.exists()) return

    for (file in folder.listFiles()) {
        val result = file.delete()
        Log.i("電氣火災預警功能", "Delete file: ${result}")
    }
}

fun deleteIrBoxFile(filePath: String) {

}

/**
 * The selection lives in the caller's itemSelected holder, and expansion lives in local state. The
 * field is disabled and read-only, so the value changes only through a menu click, which stores
 * the option and collapses the menu.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DropDownMenu(items: List<String>, itemSelected: DropDownMenuItemSelected, label: String) {
    // remember keeps the expansion across recompositions and resets it to false when the dropdown
    // leaves composition.
    var expanded = remember { mutableStateOf(false) }

    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = { expanded.value = !expanded.value }
    ) {
        TextField(
            value = itemSelected.item,
            onValueChange = {},
            enabled = false,
            readOnly = true,
            label = { Text(text = label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) }
        )
        // ExposedDropdownMenu is a member of the ExposedDropdownMenuBox scope, which is why it
        // resolves without an import.
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }
        ) {
            items.forEach { selectionOption ->
                DropdownMenuItem(onClick = {
                    itemSelected.item = selectionOption
                    expanded.value = false
                }) {
                    Text(text = selectionOption)
                }
            }
        }
    }
}

/**
 * OK hands dlgState, the image path, the coroutine scope, both view models and domainType to
 * imageDeleteOnConfirm. Cancel only hides the dialog. Outside taps and Back do nothing.
 */
@Composable
fun ImageDeleteDlg(
    dlgState: DialogState,
    imgPath: ImagePath,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    val typography = MaterialTheme.typography
    if (dlgState.show) {
        // Remembered inside the show branch, so the scope is cancelled, along with any work
        // launched in it, once show turns false and the branch leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // Read on each composition while the dialog is shown, falling back to "f".
        val domainType = AppSharedPreferences.getInstance()?.projectType?:"f"

        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = {
                    imageDeleteOnConfirm(dlgState, imgPath, coroutineScope, distriBoxInfoViewModel,
                        distriBoxViewModel, domainType)
                }) {
                    Text(
                        text = stringResource(android.R.string.ok),
                        style = typography.body1.copy(fontSize = 18.sp))
                }
            },
            dismissButton = {
                TextButton(onClick = { dlgState.show = false }) {
                    Text(
                        text = stringResource(android.R.string.cancel),
                        style = typography.body1.copy(fontSize = 18.sp))
                }
            },
            title = { Text(
                text = stringResource(R.string.confirm_delete_distri_box_photo),
                style = typography.body1.copy(fontSize = 18.sp)) }
        )
    }
}

/**
 * btn1 fills the confirm slot and btn2 the dismiss slot. Nothing here hides the dialog, so the
 * callbacks must clear dlgState.show themselves.
 */
@Composable
fun TwoButtonDlg(
    dlgState: DialogState,
    msg: String,
    btn1Text: String,
    btn1Func: () -> Unit,
    btn2Text: String,
    btn2Func: () -> Unit
) {
    val typography = MaterialTheme.typography
    if (dlgState.show) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = btn1Func) {
                    Text(
                        text = btn1Text,
                        style = typography.body1.copy(fontSize = 18.sp))
                }
            },
            dismissButton = {
                TextButton(onClick = btn2Func) {
                    Text(
                        text = btn2Text,
                        style = typography.body1.copy(fontSize = 18.sp))
                }
            },
            title = { Text(
                text = msg,
                style = typography.body1.copy(fontSize = 18.sp)) }
        )
    }
}

/**
 * As with TwoButtonDlg, btnFunc is responsible for setting dlgState.show to false.
 */
@Composable
fun OneButtonDlg(
    dlgState: DialogState,
    msg: String,
    btnText: String,
    btnFunc: () -> Unit
) {
    val typography = MaterialTheme.typography
    if (dlgState.show) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = btnFunc) {
                    Text(
                        text = btnText,
                        style = typography.body1.copy(fontSize = 18.sp))
                }
            },
            title = { Text(
                text = msg,
                style = typography.body1.copy(fontSize = 18.sp)) }
        )
    }
}

/**
 * The only network wrapper here that reads no token.
 */
suspend fun checkVersion(context: Context, coroutineScope: CoroutineScope): CheckVersionResponse? {
    return ApiService.checkVersion(context, coroutineScope)
}

/**
 * Opens apkUrl with whichever app handles ACTION_VIEW for it. NEW_TASK allows a non-Activity
 * context. If no app handles the intent, startActivity throws ActivityNotFoundException.
 */
fun promptForUpdate(context: Context, apkUrl: String) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(apkUrl)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    context.startActivity(intent)
}

/**
 * Copies the image into Pictures/Flir under a timestamped name. With one-second resolution, a
 * second copy in the same second reuses the name, and FileOutputStream replaces the earlier file.
 */
fun saveImageToPath(context: Context, imageUri: Uri): Uri {
    val contentResolver = context.contentResolver
    // If the resolver returns null, the copy is skipped and an empty file is still created and
    // returned.
    val inputStream = contentResolver.openInputStream(imageUri)
    val saveDirectory = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "/Flir"
    )
    saveDirectory.mkdirs()
    val calendar = Calendar.getInstance()
    val imageFileName = "DistriBox" +
            "${calendar.get(Calendar.YEAR)}_" +
            "${calendar.get(Calendar.MONTH) + 1}_" +
            "${calendar.get(Calendar.DAY_OF_MONTH)}_" +
            "${calendar.get(Calendar.HOUR_OF_DAY)}_" +
            "${calendar.get(Calendar.MINUTE)}_" +
            "${calendar.get(Calendar.SECOND)}" +
            ".jpg"
    val imageFile = File(saveDirectory, imageFileName)
    val outputStream = FileOutputStream(imageFile)

    try {
        // A copy failure is printed and ignored, and the Uri is returned anyway.
        inputStream?.copyTo(outputStream)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    inputStream?.close()
    outputStream.close()
    return Uri.fromFile(imageFile)
}
