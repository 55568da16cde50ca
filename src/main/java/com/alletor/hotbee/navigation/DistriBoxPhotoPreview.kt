package com.alletor.hotbee.navigation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Typeface
import android.view.WindowManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.forEachGesture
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
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChangeConsumed
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.PhotoTypeSelectedViewModel
import com.alletor.hotbee.data.ThermalInterpolation
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoQuotaEntity
import com.alletor.hotbee.data.entitydao.DistriBoxInitPhotoTypeEntity
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoEntity
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.OneButtonDlg
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.deleteFile
import com.alletor.hotbee.utils.navigateToDistriBoxPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt
import java.time.LocalDate

// Shared state of the preview screen, also used by the overheat helpers of this file.
private var boxSize: Size? = null
/**
 * File-level state outlives recomposition and is shared by every call of this screen. The values
 * left by the last search stay until the next one.
 */
var overheatPntBmp: Bitmap? = null
private var overheatRgnCents: List<Point>? = null
private var overheatRgnRects: List<RectF>? = null
private var imageScale = 1.0f
val dlgState = DialogState()
val photoTypeNoAssignDlgState = DialogState()
val processPreviewDlgState = DialogState()
var customIndex = -1

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DistriBoxPhotoPreview(navHostController: NavHostController,
                          topAppBarState: TopAppBarState,
                          distriBoxViewModel: DistriBoxViewModel,
                          thermalImgPath: String,
                          originalBitmap: Bitmap?,
                          thermalInterpolation: ThermalInterpolation,
                          distriBoxInfoViewModel: DistriBoxInfoViewModel,
                          photoTypeSelectedViewModel: PhotoTypeSelectedViewModel){
    // Set on each composition so the shared app bar state matches this screen.
    topAppBarState.type = TopAppBarType.DISTRI_BOX_PHOTO_PREVIEW

    val typography = MaterialTheme.typography
    ProgressDialog(
        processPreviewDlgState,
        stringResource(R.string.processing_please_wait)
    )
    val coroutineScope = rememberCoroutineScope()
    // The user zoom on top of the fit scale, applied through graphicsLayer to all three layers.
    var userScale by remember{mutableStateOf(1.0f)}
    val offsetXState = remember{ mutableStateOf(0f)}
    val offsetYState = remember{ mutableStateOf(0f)}
    // 1.5 is used only until the photo loads. After that the photo's own width/height replaces it.
    val aspectRatioState = remember{ mutableStateOf(1.5f)}
    val imageAlphaState = remember{ mutableStateOf(0.5f)}
    // -1 means no point is chosen. The temperature marker is drawn only when both coordinates are
    // ≥ 0.
    val tapImgXState = remember{ mutableStateOf(-1f) }
    val tapImgYState = remember{ mutableStateOf(-1f) }
    val imgWState = remember { mutableStateOf(0f)}
    val imgHState = remember { mutableStateOf(0f)}

    val isLabelOverheatState = remember { mutableStateOf(false)}
    val isFindOverheatPointDoneState = remember {mutableStateOf(false)}

    val photoTypesState = remember{ mutableStateOf<List<DistriBoxInitPhotoTypeEntity>>(listOf())}
    val quotasState = remember{ mutableStateOf<List<DistriBoxInitPhotoQuotaEntity>>(listOf())}
    val btnState = remember{ mutableStateOf(true) }

    val context = LocalContext.current
    val activity = context.findActivity()
    // ADJUST_RESIZE lets the keyboard shrink the layout so the remark field stays visible.
    // Disposal puts back UNSPECIFIED.
    DisposableEffect(Unit){
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        onDispose {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
        }
    }
    val remarkState = remember { mutableStateOf("") }
    // ORIGINAL size keeps intrinsicSize equal to the bitmap's pixel size. imgW/imgH, the aspect
    // ratio and overheatPntBmp depend on that.
    val painter = rememberAsyncImagePainter(model = ImageRequest.Builder(
        LocalContext.current).size(coil.size.Size.ORIGINAL).data(originalBitmap).crossfade(true).build())
    val oriImageScaleState = remember { mutableStateOf(1.0f) }

    // Fits the photo into its box and keeps the scale for the overlay drawing.
    val computeImageScale1 = object: ContentScale {
        // Fit scale is the smaller axis ratio, so the whole photo shows. Example: 640×480 into a
        // 1080×900 box gives min(1.6875, 1.875) = 1.6875. boxSize is saved for the pan limits.
        override fun computeScaleFactor(
            srcSize: androidx.compose.ui.geometry.Size,
            dstSize: androidx.compose.ui.geometry.Size
        ): androidx.compose.ui.layout.ScaleFactor {
            boxSize = dstSize
            val xScale = dstSize.width / srcSize.width
            val yScale = dstSize.height / srcSize.height
            imageScale = minOf(xScale, yScale)
            // A result of exactly 1 leaves oriImageScaleState unchanged. Overlay drawing
            // multiplies image pixel coordinates by this value.
            if(imageScale != 1.0f)
                oriImageScaleState.value = imageScale
            return androidx.compose.ui.layout.ScaleFactor(imageScale, imageScale)
        }
    }

    // The thermal layer uses the same fit so it lines up with the photo. It writes boxSize and
    // imageScale but never oriImageScaleState.
    val computeImageScale2 = object: ContentScale {
        override fun computeScaleFactor(
            srcSize: androidx.compose.ui.geometry.Size,
            dstSize: androidx.compose.ui.geometry.Size
        ): androidx.compose.ui.layout.ScaleFactor {
            boxSize = dstSize
            val xScale = dstSize.width / srcSize.width
            val yScale = dstSize.height / srcSize.height
            imageScale = minOf(xScale, yScale)
            return androidx.compose.ui.layout.ScaleFactor(imageScale, imageScale)
        }
    }
    // Rebuilt on every composition and filled by the mode-specific helper below.
    val photoTypeOptionList = ArrayList<String>()

    // The result dialog exists only after overheatRgnCents has been set. With no regions it shows
    // the no-overheat text.
    overheatRgnCents?.let{
        var dlgMsg = ""
        if(MainActivity.overheatRgnNum > 0){
            dlgMsg = "${stringResource(R.string.overheat_region_num)} ${MainActivity.overheatRgnNum}\n${stringResource(R.string.overheat_region_take_photo)}"
        }
        else
            dlgMsg = stringResource(R.string.no_overheat_region)
        OneButtonDlg(dlgState,
            dlgMsg,
            stringResource(R.string.ok),
            {}
        )
    }
    OneButtonDlg(photoTypeNoAssignDlgState,
        "${stringResource(R.string.photo_type_no_assign)}",
        stringResource(R.string.ok),
        {}
    )
    // Mode 0 needs boxId. Mode 1 needs irProjectId and irBoxId. A null id throws on the !!.
    when(distriBoxInfoViewModel.mode){
        0 ->{
            val distriBoxId = distriBoxInfoViewModel.boxId!!
            val distriBoxPhotoList = distriBoxViewModel.getDistriBoxPhotoByBoxId(
                distriBoxId
            ).observeAsState(initial = listOf()).value

            // Keyed on the context, so it runs once per context. The loads run on IO in
            // viewModelScope and write the Compose state from that thread.
            LaunchedEffect(key1 = LocalContext.current){
                distriBoxViewModel.viewModelScope.launch(Dispatchers.IO) {
                    loadPhotoData(distriBoxViewModel, distriBoxInfoViewModel, photoTypesState, quotasState)
                }
            }

            // Runs on every recomposition. The option list stays empty until the types, photos and
            // quotas arrive.
            prepareInitPhotoTypeOptions(
                photoTypesState.value,
                distriBoxPhotoList,
                quotasState.value,
                photoTypeOptionList
            )
        }
        1 ->{
            val projectId = distriBoxInfoViewModel.irProjectId!!
            val distriBoxId = distriBoxInfoViewModel.irBoxId!!
            val joinList = distriBoxViewModel.getProjectDistriBoxPhotoByProjectIdAndBoxId(
                projectId,
                distriBoxId
            ).observeAsState(listOf()).value
            prepareProjectPhotoTypeOptions(LocalContext.current,
                joinList, photoTypeOptionList)
        }
    }
    Column(modifier = Modifier
        .fillMaxSize(), horizontalAlignment = Alignment.Start){
        CenterAlignedTopAppBar(title = {
            Text(
                text = stringResource(R.string.distri_box_photo_preview),
                style = typography.body1.copy(
                    color = Color.White,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        },
            colors = TopAppBarDefaults.topAppBarColors( containerColor = Color(0xFF1E3864), titleContentColor = Color.White)

        )
        Column(
            modifier = Modifier.fillMaxWidth().background(
                color = Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Column(modifier = Modifier.fillMaxWidth().padding(0.dp)
                .background(color = Color(0xFFC8EDFF)).padding(5.dp),
                horizontalAlignment = Alignment.CenterHorizontally){
                Row(modifier = Modifier.fillMaxWidth().padding(0.dp)
                    .background(color = Color.White).padding(5.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The overheat toggle exists only in project mode, the only mode that runs the
                    // search.
                    when(distriBoxInfoViewModel.mode){
                        1 ->{
                            Box(modifier = Modifier.weight(0.5f), contentAlignment = Alignment.Center){
                                IconButton(onClick = {
                                    isLabelOverheatState.value = !isLabelOverheatState.value
                                }){
                                    Image(painter = painterResource(id = if(isLabelOverheatState.value)
                                        R.drawable.temp_on
                                    else
                                        R.drawable.temp_off),
                                        contentDescription = null,
                                        modifier = Modifier.size(40.dp)
                                    )
                                }
                            }
                        }
                    }
                    Spacer(Modifier.width(5.dp))
                    val photoAngleList = arrayListOf("直向", "橫向")
                    Box(modifier = Modifier.weight(1.2f), contentAlignment = Alignment.Center){
                        PhotoAngleDropDownMenu(
                            photoAngleList,
                            photoTypeSelectedViewModel,
                            stringResource(R.string.select_photo_angle)
                        )
                    }

                    Spacer(Modifier.width(5.dp))

                    Box(modifier = Modifier.weight(2f), contentAlignment = Alignment.Center){
                        PhotoTypeDropDownMenu(
                            photoTypeOptionList,
                            photoTypeSelectedViewModel,
                            stringResource(R.string.select_photo_type)
                        )
                    }

                    Spacer(Modifier.width(5.dp))

                }
                TextField(
                    value = remarkState.value,
                    onValueChange = { remarkState.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 1.dp)
                        .imePadding(),
                    label = { Text(text = "備註") },
                    shape = RoundedCornerShape(0.dp),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = Color.Black,
                        backgroundColor = Color.White
                    )
                )
            }
            Column(modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally){
                Box(modifier = Modifier.aspectRatio(aspectRatioState.value).clipToBounds().weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center){
                    Image(painter = painter,
                        contentDescription = null,
                        modifier = Modifier.offset{IntOffset(offsetXState.value.roundToInt(),
                            offsetYState.value.roundToInt())}
                            .graphicsLayer(
                                scaleX = userScale,
                                scaleY = userScale
                            ).pointerInput(Unit){
                                forEachGesture{
                                    awaitPointerEventScope{
                                        var zoom = 1f
                                        var pan = Offset.Zero
                                        var pastTouchSlop = false
                                        val touchSlop = viewConfiguration.touchSlop
                                        var lockedToPanZoom = false

                                        awaitFirstDown(requireUnconsumed = false)
                                        do{
                                            val event = awaitPointerEvent()
                                            // If another handler consumed any change, the loop
                                            // stops and this gesture ends.
                                            var canceled = event.changes.any{it.positionChangeConsumed()}
                                            if(!canceled){
                                                val zoomChange = event.calculateZoom()
                                                val panChange = event.calculatePan()
                                                // Zoom and pan are summed until either motion passes
                                                // the touch slop, so a small jitter neither zooms
                                                // nor pans. Example: centroid size 100 px with
                                                // accumulated zoom 1.1 gives a zoom motion of 10 px.
                                                if(!pastTouchSlop){
                                                    zoom *= zoomChange
                                                    pan += panChange

                                                    val centroidSize = event.calculateCentroidSize(useCurrent = false)
                                                    val zoomMotion = abs(1 - zoom) * centroidSize
                                                    val panMotion = pan.getDistance()

                                                    if(zoomMotion > touchSlop || panMotion > touchSlop){
                                                        pastTouchSlop = true
                                                        // Locks the gesture to the larger of the two motions
                                                        // once the slop is passed.
                                                        lockedToPanZoom = zoomMotion > panMotion
                                                    }
                                                }

                                                if(pastTouchSlop){
                                                    // effectiveZoom only decides whether this event
                                                    // updates anything. The scale below still multiplies
                                                    // by the raw zoomChange.
                                                    val effectiveZoom = if (lockedToPanZoom) zoomChange else 1f
                                                    if(effectiveZoom != 1f || panChange != Offset.Zero){
                                                        val formerUserScale = userScale
                                                        userScale = userScale * zoomChange
                                                        // userScale always stays in 0.5..2.5.
                                                        userScale = userScale.coerceAtLeast(0.5f)
                                                        userScale = userScale.coerceAtMost(2.5f)
                                                        // Pan limit per axis grows with zoom. Example: photo
                                                        // 1920 px wide in a 1080 px box, fit scale 0.5625,
                                                        // userScale 2 gives 2 × 0.5625 × 840 = 945 px each
                                                        // way. boxSize!! relies on the fit ContentScale
                                                        // having run before any gesture.
                                                        val xValue = userScale * oriImageScaleState.value * (imgWState.value - boxSize!!.width)
                                                        val yValue = userScale * oriImageScaleState.value * (imgHState.value - boxSize!!.height)
                                                        // At exactly 1× the photo is re-centred instead of
                                                        // clamped.
                                                        if(userScale == 1f){
                                                            offsetXState.value = 0f
                                                            offsetYState.value = 0f
                                                        }
                                                        else{
                                                            if(zoomChange > 1f){
                                                                // Zooms in around the tapped point. Its box position
                                                                // (image pixel × fit scale) minus the current offset
                                                                // is the lever, times the relative scale change.
                                                                // Example: tap at 400 box px, offset 0, scale 1 →
                                                                // 1.5 moves the offset by 400 × 0.5 / 1.5 ≈ -133.
                                                                offsetXState.value  -= ((tapImgXState.value * oriImageScaleState.value) - offsetXState.value) * (userScale - formerUserScale)/userScale
                                                                offsetYState.value  -= ((tapImgYState.value * oriImageScaleState.value) - offsetYState.value) * (userScale - formerUserScale)/userScale
                                                            }
                                                            else{
                                                                // The zoom-out branch uses the same lever with the
                                                                // scale change reversed in sign, so the offset moves
                                                                // against the zoom-in direction.
                                                                offsetXState.value  -= ((tapImgXState.value * oriImageScaleState.value) - offsetXState.value) * (formerUserScale - userScale)/userScale
                                                                offsetYState.value  -= ((tapImgYState.value * oriImageScaleState.value) - offsetYState.value) * (formerUserScale - userScale)/userScale

                                                            }
                                                            if(offsetXState.value > xValue)
                                                                offsetXState.value = xValue
                                                            else if(offsetXState.value < -xValue)
                                                                offsetXState.value = -xValue
                                                            if(offsetYState.value > yValue)
                                                                offsetYState.value = yValue
                                                            else if(offsetYState.value < -yValue)
                                                                offsetYState.value = -yValue
                                                        }
                                                    }
                                                }
                                                // After the slop, moved pointers are consumed so
                                                // outer handlers do not also act on this drag.
                                                if(pastTouchSlop){
                                                    event.changes.forEach{
                                                        if(it.positionChanged()){
                                                            it.consume()
                                                        }
                                                    }
                                                }

                                            }
                                        }while (!canceled && event.changes.any{it.pressed})

                                    }
                                }
                            }.fillMaxSize(),
                        contentScale = computeImageScale1)
                    // The thermal image shares the photo's offset and scale so both move together.
                    // Its alpha comes from the slider below.
                    AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(thermalImgPath).crossfade(true).build(),
                        contentDescription = null,
                        modifier = Modifier.offset{IntOffset(offsetXState.value.roundToInt(),
                            offsetYState.value.roundToInt())}
                            .graphicsLayer(
                                scaleX = userScale,
                                scaleY = userScale
                            ).fillMaxSize(),
                        contentScale = computeImageScale2, alpha = imageAlphaState.value)
                    // The overlay is left out while the processing dialog shows.
                    if(!processPreviewDlgState.show){
                        Canvas(modifier = Modifier.offset{IntOffset(offsetXState.value.roundToInt(),
                            offsetYState.value.roundToInt())}
                            .graphicsLayer(scaleX = userScale, scaleY = userScale).fillMaxSize()){
                            // The font and paints are created again on every draw pass.
                            val document = ResourcesCompat.getFont(context, R.font.yupearl_semibold)
                            val messagePaint = Paint().asFrameworkPaint().apply {
                                isAntiAlias = true
                                textSize = 22.sp.toPx()
                                color = android.graphics.Color.rgb(50, 200, 200)
                                setTypeface(Typeface.create(document, Typeface.BOLD))
                            }
                            val numPaint = Paint().asFrameworkPaint().apply {
                                isAntiAlias = true
                                textSize = 24.sp.toPx()
                                color = android.graphics.Color.rgb(255, 255, 255)
                                setTypeface(Typeface.create(document, Typeface.BOLD))
                            }
                            val messagePaintForHottest = Paint().asFrameworkPaint().apply{
                                isAntiAlias = true
                                textSize = 28.sp.toPx()
                                color = android.graphics.Color.rgb(250,230,10)
                                setTypeface(Typeface.create(document, Typeface.BOLD))
                            }
                            // boxSize stays null until the fit ContentScale has measured the box,
                            // so nothing is drawn before that.
                            boxSize?.let{
                                // Labelling needs overheatRgnCents set. When it is non-empty,
                                // overheatRgnRects must also be non-null, or the !! throws.
                                if(isLabelOverheatState.value && overheatRgnCents != null){
                                    if(overheatRgnCents!!.isNotEmpty()){
                                        for(rect in overheatRgnRects!!){
                                            drawRoundRect(color = Color.Red,
                                                topLeft = Offset(rect.left * oriImageScaleState.value,
                                                    rect.top * oriImageScaleState.value),
                                                size = Size(rect.right * oriImageScaleState.value,
                                                    rect.bottom * oriImageScaleState.value),
                                                cornerRadius = CornerRadius(5f),
                                                style = Stroke(width = 5f)
                                            )
                                        }
                                        // Region numbers are 1-based, matching the region count in
                                        // the dialog.
                                        overheatRgnCents!!.forEachIndexed{index, point ->
                                            drawIntoCanvas{canvas ->
                                                canvas.nativeCanvas.drawText("${index + 1}",
                                                    point.x * oriImageScaleState.value,
                                                    point.y * oriImageScaleState.value, numPaint)
                                            }
                                        }
                                    }

                                    //Mark highest temp position
                                    drawCircle(color = Color(250, 230, 10), radius = 20f,
                                        center = Offset(MainActivity.highestTempPnt!!.x * oriImageScaleState.value,
                                            MainActivity.highestTempPnt!!.y * oriImageScaleState.value))
                                    drawIntoCanvas{canvas ->
                                        var message = MainActivity.highestTemp.toString()
                                        message = context.getString(R.string.hottest_temperature) +
                                                message.substring(0, message.indexOf(".") + 2) + "°C"
                                        canvas.nativeCanvas.drawText(message,
                                            MainActivity.highestTempPnt!!.x * oriImageScaleState.value - 300,
                                            MainActivity.highestTempPnt!!.y * oriImageScaleState.value - 40,
                                            messagePaintForHottest)
                                    }
                                }
                                // Temperature at the tapped point
                                if(tapImgXState.value >= 0f && tapImgYState.value >= 0f){
                                    // Arguments go in the order x, width, y, height, all in photo
                                    // pixels.
                                    var message = thermalInterpolation.interpolate(tapImgXState.value.toInt(),
                                        imgWState.value.toInt(), tapImgYState.value.toInt(), imgHState.value.toInt())
                                    // Same one-decimal cut. A string without "." keeps only its
                                    // first character, because indexOf returns -1.
                                    message = message.substring(0, message.indexOf(".") + 2) + "°C"
                                    drawCircle(color = Color(50, 200, 200), radius = 20f,
                                        center = Offset(tapImgXState.value * oriImageScaleState.value,
                                            tapImgYState.value * oriImageScaleState.value))
                                    drawContext.canvas.nativeCanvas.drawText(message,
                                        tapImgXState.value * oriImageScaleState.value + 20f,
                                        tapImgYState.value * oriImageScaleState.value - 20f, messagePaint)
                                }
                            }
                        }
                    }
                }

                // With the default 0..1 range, the slider gives the thermal layer's alpha
                // directly.
                Slider(value = imageAlphaState.value, onValueChange = {imageAlphaState.value = it},
                    modifier = Modifier.background(color = Color.White))
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    // Cancel removes the temporary files of this capture. Each !! throws if its
                    // path is null.
                    Button(onClick = {

                        deleteFile(MainActivity.thermalImagePath!!)
                        deleteFile(MainActivity.originalImagePath!!)
                        deleteFile(MainActivity.csvFilePath)
                        deleteFile(MainActivity.thermalOverheatRectImagePath!!)
                        deleteFile(MainActivity.originalOverheatRectImagePath!!)
                        when(distriBoxInfoViewModel.mode){
                            0 -> navigateToDistriBoxPhoto(navHostController, topAppBarState)
                            // Returns to the project photo screen and keeps that destination on
                            // the back stack.
                            1 -> navHostController.popBackStack("project_distri_box_photo", inclusive = false, saveState = false)
                        }
                    }, modifier = Modifier.weight(1f).height(50.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFFF4444)),
                        shape = RoundedCornerShape(0.dp)) {
                        Text(text = stringResource(R.string.cancel),
                            style = typography.body1.copy(color = Color.White,
                                fontSize = 20.sp, fontWeight = FontWeight.Bold))
                    }
                    Button(onClick = {

                        if(photoTypeSelectedViewModel.typeName.isEmpty()){
                            photoTypeNoAssignDlgState.show = true
                        }
                        else{
                            // btnState blocks a second save from repeated taps. Nothing here sets
                            // it back to true.
                            if(btnState.value){
                                btnState.value = false
                                when(distriBoxInfoViewModel.mode){
                                    0 -> {
                                        // Navigation runs right after the launch and does not wait
                                        // for the save to finish.
                                        coroutineScope.launch(Dispatchers.IO){
                                            distriBoxViewModel.saveDistriBoxPhoto(photoTypeSelectedViewModel,
                                                distriBoxInfoViewModel)
                                        }
                                        navigateToDistriBoxPhoto(navHostController, topAppBarState)
                                    }
                                    1 -> {
                                        coroutineScope.launch(Dispatchers.IO){
                                            // Only project mode passes the remark to the save.
                                            distriBoxViewModel.saveProjectDistriBoxPhoto(photoTypeSelectedViewModel,
                                                context, distriBoxInfoViewModel, remarkState.value)
                                        }
                                        navHostController.popBackStack("project_distri_box_photo", inclusive = false, saveState = false)
                                    }
                                }
                            }
                        }
                    }, modifier = Modifier.weight(1f).height(50.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF469AFE)),
                        shape = RoundedCornerShape(0.dp)) {
                        Text(text = stringResource(R.string.ok),
                            style = typography.body1.copy(color = Color.White,
                                fontSize = 20.sp, fontWeight = FontWeight.Bold))
                    }
                }
            }
        }
    }
    // Once the photo is loaded, size the preview to it and, in project mode, search the overheat regions once.
    if(painter.state is AsyncImagePainter.State.Success){
        // Runs in the composition body, so every recomposition after loading writes the same
        // values again.
        imgWState.value = painter.intrinsicSize.width
        imgHState.value = painter.intrinsicSize.height
        aspectRatioState.value = imgWState.value / imgHState.value
        when(distriBoxInfoViewModel.mode){
            1 ->{
                // The flag is set before the search, so recomposition during it cannot start a
                // second search on this screen.
                if(isFindOverheatPointDoneState.value == false){

                    isFindOverheatPointDoneState.value = true

                    // Globals are reset first. highestTemp starts at -Double.MAX_VALUE, so any
                    // real reading replaces it.
                    MainActivity.highestTempPnt = null
                    MainActivity.highestTemp = -Double.MAX_VALUE
                    MainActivity.overheatRgnNum = 0
                    MainActivity.originalOverheatRectImagePath = ""
                    MainActivity.thermalOverheatRectImagePath = ""
                    // The overheat bitmap has the photo's pixel size, so points found on it map
                    // 1:1 to photo coordinates.
                    overheatPntBmp = Bitmap.createBitmap(imgWState.value.toInt(),
                        imgHState.value.toInt(), Bitmap.Config.ARGB_8888)

                    // Regions are labelled only after the points are found. The result dialog,
                    // hiding the progress dialog and turning labelling on all follow the search.
                    findOverheatPoints(thermalInterpolation)
                    labelOverheatRegions()
                    dlgState.show = true
                    processPreviewDlgState.show = false
                    isLabelOverheatState.value = true
                }

            }
        }
    }
}

/**
 * Saves the previewed photo of an init box (mode 0) with the files MainActivity holds. The photo
 * type id is the one of the picked type name; what is left of a quota is counted from the saved
 * photos, so the quota row stays as it is.
 */
fun DistriBoxViewModel.saveDistriBoxPhoto(photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
                                          distriBoxInfoViewModel: DistriBoxInfoViewModel) {
    val typeName = photoTypeSelectedViewModel.typeName
    addDistriBoxPhoto(DistriBoxInitPhotoEntity(
        boxId = distriBoxInfoViewModel.boxId!!,
        photoAngleId = if (photoTypeSelectedViewModel.angle == "直向") 0 else 1,
        photoTypeId = allDistriBoxPhotoTypes.first { it.typeName == typeName }.typeId,
        photoTypeName = typeName,
        thermalImagePath = MainActivity.thermalImagePath!!,
        originalImagePath = MainActivity.originalImagePath!!,
        csvFilePath = MainActivity.csvFilePath))
}

/**
 * Saves the previewed photo of a project box (mode 1) with the highest temperature, hot spot and
 * overheat region count the preview found. The picked option gives type_index: 0 for the whole-box
 * photo, N for overheat point N and customIndex (the next free negative index) for a custom photo.
 */
fun DistriBoxViewModel.saveProjectDistriBoxPhoto(photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
                                                 context: Context,
                                                 distriBoxInfoViewModel: DistriBoxInfoViewModel,
                                                 remark: String) {
    val typeName = photoTypeSelectedViewModel.typeName
    val overheat = context.getString(R.string.distri_box_photo_overheat)
    val typeIndex = when {
        typeName == context.getString(R.string.distri_box_photo_whole) -> 0
        typeName.startsWith(overheat) -> typeName.removePrefix(overheat).toInt()
        else -> customIndex
    }
    addProjectDistriBoxPhoto(ProjectDistriBoxPhotoEntity(
        projectId = distriBoxInfoViewModel.irProjectId!!,
        boxId = distriBoxInfoViewModel.irBoxId!!,
        angle = if (photoTypeSelectedViewModel.angle == "直向") 0 else 1,
        typeIndex = typeIndex,
        thermalImagePath = MainActivity.thermalImagePath!!,
        thermalOverheatRectImagePath = MainActivity.thermalOverheatRectImagePath ?: "",
        originalImagePath = MainActivity.originalImagePath!!,
        originalOverheatRectImagePath = MainActivity.originalOverheatRectImagePath ?: "",
        csvFilePath = MainActivity.csvFilePath,
        highestTemp = MainActivity.highestTemp,
        highestTempCoorX = MainActivity.highestTempPnt?.x ?: -1,
        highestTempCoorY = MainActivity.highestTempPnt?.y ?: -1,
        overheatRegionNum = MainActivity.overheatRgnNum,
        remark = remark,
        takePhotoDate = LocalDate.now().toString()))
}
