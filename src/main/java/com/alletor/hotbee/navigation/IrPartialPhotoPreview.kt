/*
 * Shows a captured photo with its thermal image laid over it at adjustable transparency, marks the
 * hottest point and any tapped point with its interpolated temperature, and saves or discards the
 * capture. When the photo has loaded in mode 1, every photo pixel is checked against
 * OVERHEAT_TEMPERATURE to build a red mask bitmap, and OpenCV then groups the mask into connected
 * regions whose count is shown in a dialog. File-level fields carry the fit scale, box size, mask
 * bitmap and region lists between layout, drawing and the background scan. MainActivity fields
 * carry the hottest temperature and point, the region count and file paths, which the Canvas reads
 * and the save step stores. The order is fixed: the painter succeeds, the mask is filled, regions
 * are labelled, then the result dialog is requested and the progress dialog cleared.
 */
package com.alletor.hotbee.navigation

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Button
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import coil.compose.AsyncImagePainter
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.OVERHEAT_TEMPERATURE
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import com.alletor.hotbee.data.entitydao.IrPartialPhotoEntity
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.OneButtonDlg
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.getThermalImageFile
import com.alletor.hotbee.utils.navigateToDistriBoxPhoto
import com.alletor.hotbee.utils.navigateToIrPartialList
import com.alletor.hotbee.utils.deleteFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc
import java.time.LocalDate
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Requested only after region labelling finishes; it has a dialog to drive once overheatRgnCents
 * is non-null.
 */
private val partialResultDlgState = DialogState()
/**
 * While its show flag is true the progress dialog is up and the Canvas overlay is left out of
 * composition; this file only ever clears it.
 */
val processParPreviewDlgState = DialogState()
/**
 * Written by the photo's ContentScale during layout; it stays null until the first layout, and the
 * Canvas draws nothing while it is null.
 */
private var boxSize: Size? = null
/**
 * Screen pixels per photo pixel from the last layout; it is 1 before any layout has happened.
 */
private var imageScale = 1f

/**
 * Builds the preview screen from a top bar, a control strip, the stacked photo, thermal and
 * overlay layers, an alpha slider, and cancel and confirm buttons whose actions depend on
 * distriBoxInfoViewModel.mode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IrPartialPhotoPreview(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    thermalImgPath: String,
    originalBitmap: Bitmap?,
    thermalInterpolation: ThermalInterpolation,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    photoTypeSelectedViewModel: PhotoTypeSelectedViewModel
) {
    // Runs on every recomposition, so the shared top bar state always reflects this screen while
    // it is shown.
    topAppBarState.type = TopAppBarType.IR_PARTIAL_PHOTO_PREVIEW
    val typography = MaterialTheme.typography

    // Progress Dialog
    ProgressDialog(processParPreviewDlgState, stringResource(R.string.processing_please_wait))

    // variables
    val coroutineScope = rememberCoroutineScope()
    // Zoom and the two offsets below are applied identically to the photo, the thermal image and
    // the Canvas, so the three layers stay aligned.
    var userScaleFactor by remember { mutableStateOf(1.0f) }
    var offsetX by remember { mutableStateOf(0.0f) }
    var offsetY by remember { mutableStateOf(0.0f) }
    // Width-to-height ratio of the photo box; it stays 1.5 until the painter loads and then
    // becomes imgW / imgH, for example 4000x3000 gives 1.333.
    var imgRatio by remember { mutableStateOf(1.5f) }
    var imageAlpha by remember { mutableStateOf(0.5f) }
    // A value of -1 means no tap yet; otherwise tapImgX and tapImgY hold photo-pixel coordinates,
    // not screen coordinates.
    var tapImgX by remember { mutableStateOf(-1f) }
    var tapImgY by remember { mutableStateOf(-1f) }
    // Intrinsic pixel size of the loaded photo, passed to interpolate as the grid size so tapped
    // temperatures use the same grid as the overheat scan.
    var imgW by remember { mutableStateOf(0f) }
    var imgH by remember { mutableStateOf(0f) }
    var labelHottest by remember { mutableStateOf(true) }
    // Kept in remember so the full-image scan starts only once per visit, however often the
    // success branch below is recomposed.
    var isFindOverheatPointDone by remember { mutableStateOf(false) }

    // Keyboard popup support
    val context = LocalContext.current
    // The activity may be null, in which case the window's soft-input mode is left alone.
    val activity = context.findActivity()
    // Keyed on Unit, so the pan mode is set once when the screen enters composition and reset to
    // unspecified when it leaves, instead of restoring whatever mode was set before.
    DisposableEffect(Unit) {
        val softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        activity?.window?.setSoftInputMode(softInputMode)
        onDispose {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
        }
    }

    // users remark field
    var remark by remember { mutableStateOf("") }

    // Requesting the original size makes intrinsicSize the bitmap's true pixel size, which later
    // sets imgW, imgH, imgRatio and the size of the overheat mask bitmap.
    val painter = rememberAsyncImagePainter(
        ImageRequest.Builder(LocalContext.current)
            .size(coil.size.Size.ORIGINAL)
            .data(originalBitmap)
            .crossfade(true)
            .build()
    )

    // The original image uses this ContentScale, and it behaves like a fit: the smaller of the two axis
    // ratios is used. For example, a 1000x750 source in a 400x400 box gives min(0.4, 0.533) = 0.4.
    // The box size and scale are stored in file-level variables so the Canvas can map image pixels
    // to screen pixels. The thermal image uses ContentScale.Fit, so imageScale always holds the
    // original image's value.
    val imageScale2 = object : ContentScale {
        // Because it is called during layout, boxSize and imageScale refresh every time the box is
        // measured again, for example after imgRatio changes from 1.5 to the photo's real ratio.
        override fun computeScaleFactor(srcSize: Size, dstSize: Size): ScaleFactor {
            boxSize = dstSize
            val widthScale = dstSize.width / srcSize.width
            val heightScale = dstSize.height / srcSize.height
            imageScale = min(widthScale, heightScale)
            return ScaleFactor(imageScale, imageScale)
        }
    }

    // The overheat-count dialog is composed only after overheatRgnCents has been filled by
    // labelOverheatRegions. Until then, setting partialResultDlgState.show has no dialog to display.
    if (null != overheatRgnCents) {
        val dlgMsg: String
        // The count is written by labelOverheatRegions on the background thread and read here on
        // the next recomposition.
        if (MainActivity.overheatRgnNum > 0) {
            dlgMsg = stringResource(R.string.overheat_region_num) + " " + MainActivity.overheatRgnNum + "\n"
        } else {
            dlgMsg = stringResource(R.string.no_overheat_region)
        }
        // Confirming only hides the dialog; the count it showed stays in MainActivity until the
        // next scan resets it.
        OneButtonDlg(partialResultDlgState, dlgMsg, stringResource(R.string.ok)) { partialResultDlgState.show = false }
    }

    // Lays out the top bar above a white area holding the control strip, the image stack, the
    // slider and the buttons.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = stringResource(R.string.distri_box_photo_preview),
                    style = typography.body1.copy(
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF1E3864),
                titleContentColor = Color.White
            )
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Light-blue strip holding the angle and hottest-point controls and the remark field.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .background(Color(0xFFC8EDFF))
                    .padding(5.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .background(Color.White)
                        .padding(5.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only mode 1 gets the hottest-point toggle; in mode 0 the row holds just the
                    // spacer and the angle menu.
                    when (distriBoxInfoViewModel.mode) {
                        1 -> {
                            // hottest temperature button
                            Box(
                                modifier = Modifier.width(50.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // Flipping labelHottest recomposes the Canvas, which then shows or
                                // hides the hottest-point circle and label.
                                IconButton(
                                    onClick = {
                                        labelHottest = !labelHottest
                                    }
                                ) {
                                    val icon: Int = when (labelHottest) {
                                        true -> { R.drawable.temp_on }
                                        else -> { R.drawable.temp_off }
                                    }
                                    Image(
                                        painter = painterResource(icon),
                                        contentDescription = null,
                                        modifier = Modifier.size(40.dp),
                                    )
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.width(5.dp))
                    // The two angle choices; on confirm in mode 1 the first entry is saved as
                    // angle 0 and any other value as 1.
                    val list = arrayListOf<String>("直向", "橫向")
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        PhotoAngleDropDownMenu(list, photoTypeSelectedViewModel, stringResource(R.string.select_photo_angle))
                    }
                }
                // The remark is kept only in this screen's remembered state and reaches storage
                // only through the mode 1 confirm path.
                TextField(
                    value = remark,
                    onValueChange = {
                                    remark = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 1.dp)
                        .imePadding(),
                    label = {
                        Text(text = stringResource(R.string.remark))
                    },
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = Color.Black,
                        backgroundColor = Color.White
                    ),
                    shape = RoundedCornerShape(0.dp)
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Matching the box's aspect ratio to the photo makes the fit scale fill the box
                // exactly, so positions within the layer map to photo pixels by dividing by
                // imageScale alone.
                Box(
                    modifier = Modifier
                        .aspectRatio(imgRatio)
                        .clipToBounds()
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The photo layer both records the fit scale through imageScale2 and receives
                    // taps; the thermal image and Canvas above it have no pointer handlers.
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .offset {
                                IntOffset(
                                    x = offsetX.roundToInt(),
                                    y = offsetY.roundToInt()
                                )
                            }
                            .graphicsLayer(
                                scaleX = userScaleFactor,
                                scaleY = userScaleFactor
                            )
                            .pointerInput(Unit) {
                                // Each pass handles one press and release and consumes both
                                // events.
                                forEachGesture {
                                    awaitPointerEventScope {
                                        val down = awaitFirstDown()
                                            .also { it.consume() }
                                        val up = waitForUpOrCancellation()
                                            ?.also { it.consume() }
                                        // A tap counts only when the release belongs to the
                                        // pressing pointer; a cancelled gesture gives null and
                                        // leaves the previous tap in place. For example, a tap at
                                        // (200, 150) with imageScale 0.4 stores photo pixel (500,
                                        // 375).
                                        up
                                            ?.takeIf { it.id == down.id }
                                            ?.let {
                                                // The position is already inside the offset and
                                                // zoom, so dividing by the fit scale gives the
                                                // image pixel.
                                                tapImgX = it.position.x / imageScale
                                                tapImgY = it.position.y / imageScale
                                            }

                                    }
                                }
                            }
                            .fillMaxSize(),
                        contentScale = imageScale2
                    )
                    // The thermal image is loaded from thermalImgPath with a standard fit and
                    // drawn at the slider's alpha over the photo.
                    AsyncImage(
                        model = ImageRequest
                            .Builder(context = LocalContext.current)
                            .data(thermalImgPath)
                            .crossfade(enable = true)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .offset {
                                IntOffset(
                                    x = offsetX.roundToInt(),
                                    y = offsetY.roundToInt()
                                )
                            }
                            .graphicsLayer(
                                scaleX = userScaleFactor,
                                scaleY = userScaleFactor
                            )
                            .fillMaxSize(),
                        contentScale = ContentScale.Fit,
                        alpha = imageAlpha
                    )
                    // Leaving the overlay out while the progress dialog shows keeps it from
                    // drawing while the background scan is still changing the hottest temperature
                    // and point.
                    if (!processParPreviewDlgState.show) {
                        Canvas(
                            modifier = Modifier
                                .offset {
                                    IntOffset(
                                        x = offsetX.roundToInt(),
                                        y = offsetY.roundToInt()
                                    )
                                }
                                .graphicsLayer(
                                    scaleX = userScaleFactor,
                                    scaleY = userScaleFactor
                                )
                                .fillMaxSize()
                        ) {
                            // Both paints are rebuilt on every draw pass; their sizes are
                            // converted from sp with the current density.
                            val canvasPaint = Paint().asFrameworkPaint()
                            canvasPaint.apply {
                                isAntiAlias = true
                                textSize = 24.sp.toPx()
                                color = android.graphics.Color.rgb(50, 200,200)
                                typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
                            }
                            val hottestTextPaint = Paint().asFrameworkPaint()
                            hottestTextPaint.apply {
                                isAntiAlias = true
                                textSize = 32.sp.toPx()
                                color = android.graphics.Color.rgb(250, 230, 10)
                                typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
                            }

                            // Every marker position is a photo-pixel coordinate multiplied by
                            // imageScale, so a point at (1000, 500) with scale 0.4 is drawn at
                            // (400, 200) in the Canvas.
                            boxSize?.let {
                                // Drawn only when the toggle is on and a hottest point was found,
                                // either from the thermal file's statistics or by the pixel scan.
                                if (labelHottest && MainActivity.highestTempPnt != null) {
                                    drawCircle(
                                        color = Color(250, 230, 10),
                                        radius = 20f,
                                        center = Offset(
                                            MainActivity.highestTempPnt!!.x * imageScale,
                                            MainActivity.highestTempPnt!!.y * imageScale
                                        )
                                    )
                                    drawContext.canvas.nativeCanvas
                                        .apply {
                                            var str: String = MainActivity.highestTemp.toString()
                                            // Cutting the string one place after the dot truncates
                                            // rather than rounds: 36.789 gives "36.7".
                                            str = context.getString(R.string.hottest_temperature) + str.substring(0, str.indexOf(".") + 2) + "°C"
                                            // The label starts 300 pixels left of and 40 pixels
                                            // above the circle's centre.
                                            drawText(
                                                str,
                                                MainActivity.highestTempPnt!!.x * imageScale - 300,
                                                MainActivity.highestTempPnt!!.y * imageScale - 40,
                                                hottestTextPaint
                                            )
                                        }
                                }

                                // Both coordinates are at least zero only after a tap, since both
                                // start at -1.
                                if (tapImgX >= 0f && tapImgY >= 0f) {
                                    // The tapped pixel is looked up on the same imgW by imgH grid
                                    // that the overheat scan uses, and the result is a string.
                                    var str = thermalInterpolation.interpolate(
                                        tapImgX.toInt(),
                                        imgW.toInt(),
                                        tapImgY.toInt(),
                                        imgH.toInt()
                                    )
                                    // Same truncation as the hottest label, for example "41.25"
                                    // becomes "41.2".
                                    str = str.substring(0, str.indexOf(".") + 2)
                                    str += "°C"
                                    drawCircle(
                                        color = Color(50, 200, 200),
                                        radius = 20.0f,
                                        center = Offset(tapImgX * imageScale, tapImgY * imageScale)
                                    )
                                    drawContext.canvas.nativeCanvas
                                        .apply {
                                            // The tapped label sits 20 pixels right of and 20
                                            // pixels above the circle's centre.
                                            drawText(
                                                str,
                                                tapImgX * imageScale + 20,
                                                tapImgY * imageScale - 20,
                                                canvasPaint
                                            )
                                        }
                                }
                            }
                        }
                    }
                }
                // image alpha control
                Slider(
                    value = imageAlpha,
                    onValueChange = {
                        imageAlpha = it
                    },
                    modifier = Modifier.background(Color.White)
                )
                // button definition
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // cancel button
                    Button(
                        onClick = {
                            deleteFile(MainActivity.thermalImagePath!!)
                            deleteFile(MainActivity.originalImagePath!!)
                            deleteFile(MainActivity.csvFilePath)
                            deleteFile(MainActivity.thermalOverheatRectImagePath!!)
                            deleteFile(MainActivity.originalOverheatRectImagePath!!)
                            when (distriBoxInfoViewModel.mode) {
                                // Mode 0 goes forward to the distribution box photo screen, while
                                // mode 1 pops back to the list below.
                                0 -> {
                                    navigateToDistriBoxPhoto(navHostController, topAppBarState)
                                }
                                1 -> {
                                    // With inclusive false, the "ir_Partial_list" destination
                                    // itself stays on the back stack and becomes current.
                                    navHostController.popBackStack("ir_Partial_list", false)
                                }
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(50.dp),
                        shape = RoundedCornerShape(0.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFFF4444)),
                    ) {
                        Text(
                            text = stringResource(id = R.string.cancel),
                            style = typography.body1.copy(
                                color = Color.White,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                    // 確定
                    Button(
                        onClick = {
                            when (distriBoxInfoViewModel.mode) {
                                // Mode 0 starts the save on the IO dispatcher and navigates
                                // straight away without waiting for the save to finish.
                                0 -> {
                                    coroutineScope.launch(Dispatchers.IO) {
                                        distriBoxViewModel.saveDistriBoxPhoto(
                                            photoTypeSelectedViewModel,
                                            distriBoxInfoViewModel
                                        )
                                    }
                                    navigateToIrPartialList(navHostController, topAppBarState)
                                }
                                1 -> {
                                    // Any angle other than the first menu entry, including an
                                    // unset one, is saved as 1.
                                    val photoAngle = when (photoTypeSelectedViewModel.angle) {
                                        "直向" -> 0
                                        else -> 1
                                    }
                                    // LocalDate.toString gives the ISO form year-month-day.
                                    val yearDate = LocalDate.now().toString()
                                    coroutineScope.launch(Dispatchers.IO) {
                                        // The entity is built from the MainActivity fields as they
                                        // are at the moment this runs, including the scan results.
                                        saveIrPartialPhotoInfo(
                                            distriBoxViewModel, Point(), imageScale,
                                            distriBoxInfoViewModel, photoAngle, yearDate, remark
                                        )
                                    }
                                    // Navigation happens immediately; the save coroutine runs
                                    // separately on the IO dispatcher.
                                    navHostController.popBackStack("ir_Partial_list", false)
                                }
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(50.dp),
                        shape = RoundedCornerShape(0.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF469AFE))
                    ) {
                        Text(
                            text = stringResource(id = R.string.ok),
                            style = typography.body1.copy(
                                color = Color.White,
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                }
            }
        }
    }

    // This runs during composition, so it repeats on every recomposition after loading; the guard
    // below keeps the expensive part to once.
    if (painter.state is AsyncImagePainter.State.Success) {
        imgW = painter.intrinsicSize.width
        imgH = painter.intrinsicSize.height
        // Updating imgRatio resizes the image box, which triggers a new layout and refreshes
        // boxSize and imageScale.
        imgRatio = imgW / imgH
        when (distriBoxInfoViewModel.mode) {
            1 -> {
                if (!isFindOverheatPointDone) {
                    isFindOverheatPointDone = true
                    // Earlier results are cleared first so a previous photo's point, count or
                    // paths do not carry over; -Double.MAX_VALUE lets any real temperature replace
                    // it.
                    MainActivity.highestTempPnt = null
                    MainActivity.highestTemp = -Double.MAX_VALUE
                    MainActivity.overheatRgnNum = 0
                    MainActivity.originalOverheatRectImagePath = ""
                    MainActivity.thermalOverheatRectImagePath = ""

                    // The thermal image path is treated as a content URI; if it cannot be opened
                    // or parsed, the hottest values keep the reset values above.
                    val inputStream =
                        context.contentResolver.openInputStream(Uri.parse(MainActivity.thermalImagePath))
                    inputStream?.use {
                        val thermalImgFile = getThermalImageFile(it)
                        thermalImgFile?.also { thermalImg ->
                            MainActivity.highestTemp = thermalImg.statistics.max.asCelsius().value
                            // The file's hotspot coordinates are multiplied by 2.25 before being
                            // stored; the pixel scan later replaces this point only with a
                            // strictly hotter one.
                            MainActivity.highestTempPnt = Point(
                                (thermalImg.statistics.hotSpot.x * 2.25).toInt(),
                                (thermalImg.statistics.hotSpot.y * 2.25).toInt()
                            )
                        }
                    }

                    // The overheat bitmap has the photo's pixel size. Regions are labelled once
                    // the points are found; then the result dialog is requested and the progress
                    // dialog released. This is also what allows the Canvas overlay above to compose.
                    partialOverheatBmp = Bitmap.createBitmap(imgW.toInt(), imgH.toInt(), Bitmap.Config.ARGB_8888)
                    // The scan and labelling run in order on the IO dispatcher, because labelling
                    // reads the mask that the scan fills. The dialog flags are set after
                    // withContext returns, on the scope's own dispatcher.
                    coroutineScope.launch {
                        withContext(Dispatchers.IO) {
                            findOverheatPoints(thermalInterpolation)
                            labelOverheatRegions()
                        }
                        partialResultDlgState.show = true
                        processParPreviewDlgState.show = false
                    }
                }
            }
        }
    }
}

/**
 * Read-only field showing photoTypeSelectedViewModel.angle, with a menu that writes the chosen
 * item back to it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PhotoAngleDropDownMenu(
    items: List<String>,
    photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
    label: String
) {
    // Local open or closed state; it is not kept across visits.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = {
            expanded = !expanded
        }
    ) {
        TextField(
            value = photoTypeSelectedViewModel.angle,
            onValueChange = {},
            readOnly = true,
            label = {
                Text(
                    text = label,
                    color = Color.Black
                )
            },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
            }
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = {
                expanded = false
            }
        ) {
            // Each entry writes its own text into the view model, so the saved angle is always one
            // of the items passed in, unless it was set elsewhere.
            items.forEach { item ->
                DropdownMenuItem(
                    onClick = {
                        photoTypeSelectedViewModel.angle = item
                        expanded = false
                    },
                    modifier = Modifier
                        .background(Color(0xFFFAFAFA))
                ) {
                    Text(
                        text = item,
                        color = Color.Black,
                        fontSize = 20.sp
                    )
                }
            }
        }
    }
}

/**
 * partialOverheatBmp must be assigned before either function below runs.
 */
private var partialOverheatBmp: Bitmap? = null
/**
 * Null until labelOverheatRegions first runs. Being non-null is what lets the result dialog
 * compose, and nothing here sets it back to null.
 */
private var overheatRgnCents: MutableList<Point>? = null
/**
 * The four RectF slots receive OpenCV's left, top, width and height columns, in that order.
 */
private var overheatRgnRects: MutableList<RectF>? = null
/**
 * Visits every mask pixel in row-major order and interpolates its temperature from the mask's own
 * width and height, so a 4000x3000 photo means 12 million interpolate calls. Pixels at or above
 * OVERHEAT_TEMPERATURE become opaque red and all others fully transparent. The hottest point is
 * replaced only on a strictly higher value, so among equal maxima the first one scanned is kept.
 */
private fun findOverheatPoints(thermalInterpolation: ThermalInterpolation) {
    for (y in 0..<partialOverheatBmp!!.height) {
        for (x in 0..<partialOverheatBmp!!.width) {
            val str = thermalInterpolation.interpolate(
                                x,
                                partialOverheatBmp!!.width,
                                y,
                                partialOverheatBmp!!.height
                            )
            // The interpolated temperature comes back as text and is parsed for the comparisons.
            val temperature = str.toDouble()
            if (temperature >= OVERHEAT_TEMPERATURE) {
                partialOverheatBmp!!.setPixel(x, y, android.graphics.Color.argb(255, 255, 0, 0))
            } else {
                partialOverheatBmp!!.setPixel(x, y, android.graphics.Color.argb(0, 0, 0, 0))
            }
            if (temperature > MainActivity.highestTemp) {
                MainActivity.highestTemp = temperature
                MainActivity.highestTempPnt = Point(x, y)
            }
        }
    }
}
/**
 * Turns the red mask into a binary image, finds its 8-connected regions, and stores each region's
 * centroid and bounding stats plus their count. It relies on partialOverheatBmp having been filled
 * by findOverheatPoints.
 */
private fun labelOverheatRegions() {
    val matImg = Mat()
    // The bitmap converts to a four-channel Mat, which the next call reduces to one gray channel.
    Utils.bitmapToMat(partialOverheatBmp, matImg)
    Imgproc.cvtColor(matImg, matImg, Imgproc.COLOR_RGB2GRAY)
    // A red pixel (255, 0, 0) becomes gray ≈ 0.299 × 255 ≈ 76, which is above 50, so it maps to
    // 255. Transparent pixels have zero RGB and stay 0.
    Imgproc.threshold(matImg, matImg, 50.0, 255.0, Imgproc.THRESH_BINARY)
    val labelMat = Mat()
    val stats = Mat()
    val centroids = Mat()
    // The return value counts the background as label 0, so two separate hot areas return 3 and
    // the log reports 2.
    val numOfLabel = Imgproc.connectedComponentsWithStats(matImg, labelMat, stats, centroids, 8)
    Log.i("電氣火災預警功能", "Num of overheat regions: " + (numOfLabel - 1))

    overheatRgnCents = ArrayList()
    overheatRgnRects = ArrayList()
    // Starting at row 1 skips the background label; centroids has one row per label, so this
    // visits each region once.
    for (i in 1..<centroids.rows()) {
        // Centroid coordinates are doubles and are truncated to whole pixels.
        overheatRgnCents!!.add(Point(centroids[i, 0][0].toInt(), centroids[i, 1][0].toInt()))
        overheatRgnRects!!.add(
            RectF(
                stats[i, 0][0].toFloat(),
                stats[i, 1][0].toFloat(),
                stats[i, 2][0].toFloat(),
                stats[i, 3][0].toFloat()
            )
        )
    }
    // Equals numOfLabel - 1, the value logged above, and feeds the result dialog and the saved
    // entity.
    MainActivity.overheatRgnNum = overheatRgnCents!!.size
}

/**
 * Saves the second-survey photo of distriBoxInfoViewModel.irPartialId with the paths, hottest point
 * and region count that the preview left in MainActivity.
 */
private fun saveIrPartialPhotoInfo(
    distriBoxViewModel: DistriBoxViewModel,
    point: Point,
    imageScale: Float,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    photoAngle: Int,
    yearDate: String,
    remark: String
) {
    // Null overheat-rectangle paths are stored as empty strings, and a missing hottest point is
    // stored as -1, -1.
    distriBoxViewModel.addIrPartialPhoto(
        IrPartialPhotoEntity(
            partialId = distriBoxInfoViewModel.irPartialId!!,
            thermalImagePath = MainActivity.thermalImagePath!!,
            thermalOverheatRectImagePath = MainActivity.thermalOverheatRectImagePath ?: "",
            originalImagePath = MainActivity.originalImagePath!!,
            originalOverheatRectImagePath = MainActivity.originalOverheatRectImagePath ?: "",
            csvFilePath = MainActivity.csvFilePath,
            highestTemp = MainActivity.highestTemp,
            highestTempCoorX = MainActivity.highestTempPnt?.x ?: -1,
            highestTempCoorY = MainActivity.highestTempPnt?.y ?: -1,
            overheatRegionNum = MainActivity.overheatRgnNum,
            angle = photoAngle,
            remark = remark,
            takePhotoDate = yearDate
        )
    )
}
