/*
 * Reviews a just-taken DistriBox photo: the visual bitmap is drawn with the thermal image over it
 * at a slider-set alpha, under a canvas that marks the tapped temperature and, in mode 1, the
 * hottest point and the overheat regions. All three layers share one offset and one zoom, driven
 * by the pinch gesture on the visual image, and the fit scale found by the ContentScale objects
 * maps photo pixels to box pixels. Once the photo loads in mode 1, findOverheatPoints paints every
 * pixel over the threshold into a bitmap, and labelOverheatRegions groups those pixels with OpenCV
 * into numbered regions kept in file-level state. The photo-type dropdown is filled from quotas in
 * mode 0, or from which overheat points already have photos in mode 1. OK saves the entity through
 * the DistriBoxViewModel extensions at the end; in mode 1 it first writes copies of both images
 * with the regions boxed.
 */
package com.alletor.hotbee.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.graphics.Point
import android.graphics.RectF
import android.graphics.Typeface
import android.util.Log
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
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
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
import androidx.compose.runtime.MutableState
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
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.OneButtonDlg
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.deleteFile
import com.alletor.hotbee.utils.navigateToDistriBoxPhoto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Rect
import org.opencv.core.Scalar
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc
import kotlin.math.abs
import kotlin.math.roundToInt
import java.time.LocalDate

// Shared state of the preview screen, also used by the overheat helpers of this file.
private var boxSize: Size? = null
/**
 * The bitmap matches the photo's pixel size (see where it is created once the photo loads), so a
 * pixel here and a photo pixel share coordinates.
 */
private var overheatPntBmp: Bitmap? = null //儲存電力火災過熱偵測畫面像素, 紅色代表過熱
/**
 * The points are in photo pixels and are filled by labelOverheatRegions in the same order as
 * overheatRgnRects, so index i of both lists describes region i + 1.
 */
private var overheatRgnCents: MutableList<Point>? = null //儲存每個過熱區域中心點, 及方便標上過熱編號在區域上
/**
 * Each RectF holds left, top, width and height in photo pixels, not left, top, right and bottom;
 * both the canvas and drawOverheatRegions read right and bottom as width and height.
 */
private var overheatRgnRects: MutableList<RectF>? = null //儲存過熱區域矩形, 能將過熱區域全部矩形標上
/**
 * Holds the last fit scale written by either ContentScale below; the zoom and drawing code reads
 * oriImageScaleState instead.
 */
private var imageScale = 1.0f
/**
 * Controls the result dialog that reports how many overheat regions were found; it is shown when
 * the overheat search in mode 1 finishes.
 */
val dlgState = DialogState()
/**
 * Controls the dialog shown when OK is pressed before any photo type has been picked.
 */
val photoTypeNoAssignDlgState = DialogState()
/**
 * Controls the progress dialog; the overlay canvas is drawn only while this dialog is hidden, and
 * the overheat search hides it when it is done.
 */
val processPreviewDlgState = DialogState()
/**
 * Type index for the next custom photo in mode 1. It starts at -1 and is rewritten by
 * prepareProjectPhotoTypeOptions to one below the lowest saved custom index;
 * saveProjectDistriBoxPhoto reads it when the picked option is neither the whole-box photo nor an
 * overheat point.
 */
var customIndex: Int = -1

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
    // Set on every recomposition, so the app bar shows this screen's type while the preview is
    // composed.
    topAppBarState.type = TopAppBarType.DISTRI_BOX_PHOTO_PREVIEW

    val typography = MaterialTheme.typography
    // The progress dialog is composed on every pass but is visible only while
    // processPreviewDlgState.show is true.
    ProgressDialog(
        processPreviewDlgState,
        stringResource(R.string.processing_please_wait)
    )
    val coroutineScope = rememberCoroutineScope()
    // Zoom factor the user sets by pinching, kept within 0.5 to 2.5 by the gesture code and
    // applied to all three layers through graphicsLayer.
    var userScale by remember{mutableStateOf(1.0f)}
    // The pan offsets in box pixels, shared by the photo, the thermal layer and the canvas so the
    // three stay aligned.
    val offsetXState = remember{ mutableStateOf(0f)}
    val offsetYState = remember{ mutableStateOf(0f)}
    // Width over height of the photo; it starts at 1.5 and is replaced by the real ratio once the
    // painter loads, so the box keeps the photo's shape.
    val aspectRatioState = remember{ mutableStateOf(1.5f)}
    val imageAlphaState = remember{ mutableStateOf(0.5f)}
    // The tapped point in photo pixels; -1 means no tap yet, and the zoom lever and the
    // temperature label both check for a value of at least 0.
    val tapImgXState = remember{ mutableStateOf(-1f) }
    val tapImgYState = remember{ mutableStateOf(-1f) }
    // Photo size in pixels, read from the painter's intrinsic size once loading succeeds; it stays
    // 0 until then.
    val imgWState = remember { mutableStateOf(0f)}
    val imgHState = remember { mutableStateOf(0f)}

    val isLabelOverheatState = remember { mutableStateOf(false)}
    // Guards the overheat search so it starts only once, even though the success check at the end
    // runs on every recomposition.
    val isFindOverheatPointDoneState = remember {mutableStateOf(false)}

    // Filled by loadPhotoData in mode 0 and read by prepareInitPhotoTypeOptions.
    val photoTypesState = remember{ mutableStateOf<List<DistriBoxInitPhotoTypeEntity>>(listOf())}
    val quotasState = remember{ mutableStateOf<List<DistriBoxInitPhotoQuotaEntity>>(listOf())}
    // True until OK is pressed with a type chosen; it is then set to false so a second tap cannot
    // save the photo twice.
    val btnState = remember{ mutableStateOf(true) }

    val context = LocalContext.current
    val activity = context.findActivity()
    // While the screen is shown, the window resizes for the soft keyboard; the effect restores the
    // unspecified mode when the preview leaves composition.
    DisposableEffect(Unit){
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        onDispose {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED)
        }
    }
    val remarkState = remember { mutableStateOf("") }
    // Coil is asked for the original size, so the painter's intrinsic size read once loading
    // succeeds is the bitmap's own pixel size and not a size reduced to fit the box.
    val painter = rememberAsyncImagePainter(model = ImageRequest.Builder(
        LocalContext.current).size(coil.size.Size.ORIGINAL).data(originalBitmap).crossfade(true).build())
    // Fit scale from photo pixels to box pixels. Tap positions are divided by it, and overlay
    // coordinates and pan limits are multiplied by it.
    val oriImageScaleState = remember { mutableStateOf(1.0f) }

    // Fits the photo into its box and keeps the scale for the overlay drawing.
    val computeImageScale1 = object: ContentScale {
        // Takes the smaller axis ratio so the whole photo fits the box. Example: a 1920 × 1280
        // photo in a 1080 × 720 box gives min(0.5625, 0.5625) = 0.5625. Because the box takes the
        // photo's aspect ratio, both ratios match and the photo fills the box with no margin.
        override fun computeScaleFactor(
            srcSize: androidx.compose.ui.geometry.Size,
            dstSize: androidx.compose.ui.geometry.Size
        ): androidx.compose.ui.layout.ScaleFactor {
            boxSize = dstSize
            val xScale = dstSize.width / srcSize.width
            val yScale = dstSize.height / srcSize.height
            imageScale = minOf(xScale, yScale)
            // A scale of exactly 1 leaves the stored value as it was, so oriImageScaleState keeps
            // the last scale that differs from 1.
            if(imageScale != 1.0f)
                oriImageScaleState.value = imageScale
            return androidx.compose.ui.layout.ScaleFactor(imageScale, imageScale)
        }
    }

    // The same fit as computeImageScale1, used for the thermal layer; it updates boxSize and
    // imageScale but does not touch oriImageScaleState.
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
    // Rebuilt on every recomposition and filled by one of the prepare functions below, so the
    // dropdown always reflects the latest database rows.
    val photoTypeOptionList = ArrayList<String>()

    // The result dialog is composed only after labelOverheatRegions has created the region list.
    overheatRgnCents?.let{
        var dlgMsg = ""
        // MainActivity.overheatRgnNum is set to the size of the region list, so a positive count
        // shows the number of regions together with the take-photo hint.
        if(MainActivity.overheatRgnNum > 0){
            dlgMsg = "${stringResource(R.string.overheat_region_num)} ${MainActivity.overheatRgnNum}\n${stringResource(R.string.overheat_region_take_photo)}"
        }
        else
            dlgMsg = stringResource(R.string.no_overheat_region)
        OneButtonDlg(dlgState,
            dlgMsg,
            stringResource(R.string.ok),
            HideDlg
        )
    }
    // Shown by the OK button when photoTypeSelectedViewModel.typeName is empty.
    OneButtonDlg(photoTypeNoAssignDlgState,
        "${stringResource(R.string.photo_type_no_assign)}",
        stringResource(R.string.ok),
        HidePhotoTypeNoAssignDlg
    )
    // Mode 0 works on boxId and DistriBoxInitPhoto rows; mode 1 works on irProjectId and irBoxId
    // with project photo rows. Any other mode adds no type options.
    when(distriBoxInfoViewModel.mode){
        0 ->{
            // The !! requires boxId to be set whenever mode is 0.
            val distriBoxId = distriBoxInfoViewModel.boxId!!
            val distriBoxPhotoList = distriBoxViewModel.getDistriBoxPhotoByBoxId(
                distriBoxId
            ).observeAsState(initial = listOf()).value

            // Keyed on the context, so the load is started once when the screen enters
            // composition. It runs in viewModelScope on the IO dispatcher, so it belongs to the
            // view model rather than to this composable.
            LaunchedEffect(key1 = LocalContext.current){
                distriBoxViewModel.viewModelScope.launch(Dispatchers.IO) {
                    loadPhotoData(distriBoxViewModel, distriBoxInfoViewModel, photoTypesState, quotasState)
                }
            }

            // Runs on every recomposition, so the options change when the photo list or the loaded
            // quota and type states arrive.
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
            // The observed join list starts empty, which yields only the whole-box option until
            // the real rows arrive.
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
                    when(distriBoxInfoViewModel.mode){
                        1 ->{
                            // The overheat label toggle exists only in mode 1, the only mode that
                            // runs the overheat search.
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
                    // The first option, "直向", is stored as angle 0 by both save functions; any
                    // other value is stored as 1.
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
                // The remark is saved only by the mode 1 save; saveDistriBoxPhoto takes no remark.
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
                // The box takes the photo's aspect ratio, and clipToBounds keeps the zoomed and
                // panned layers from drawing outside it.
                Box(modifier = Modifier.aspectRatio(aspectRatioState.value).clipToBounds().weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center){
                    // Only this bottom layer has the gesture handler. The thermal image and the
                    // canvas above it copy its offset and scale, so a photo pixel lands at the
                    // same place in all three layers.
                    Image(painter = painter,
                        contentDescription = null,
                        modifier = Modifier.offset{IntOffset(offsetXState.value.roundToInt(),
                            offsetYState.value.roundToInt())}
                            .graphicsLayer(
                                scaleX = userScale,
                                scaleY = userScale
                            ).pointerInput(Unit){
                                // Each pass handles one touch sequence, from the first finger down
                                // until every finger is up or another handler consumes the
                                // movement.
                                forEachGesture{
                                    awaitPointerEventScope{
                                        var zoom = 1f
                                        var pan = Offset.Zero
                                        var pastTouchSlop = false
                                        val touchSlop = viewConfiguration.touchSlop
                                        var lockedToPanZoom = false

                                        // requireUnconsumed = false lets the gesture start even if
                                        // a child or another modifier already consumed the down
                                        // event.
                                        val down = awaitFirstDown(requireUnconsumed = false)
                                        do{
                                            val event = awaitPointerEvent()
                                            // If another handler has consumed any position change,
                                            // the loop stops and this gesture ends without zooming
                                            // further.
                                            var canceled = event.changes.any{it.positionChangeConsumed()}
                                            if(!canceled){
                                                val zoomChange = event.calculateZoom()
                                                val panChange = event.calculatePan()
                                                // Before the slop is passed, zoom and pan are
                                                // accumulated. Zoom is turned into a distance by
                                                // multiplying its change from 1 by the centroid
                                                // size, so a small pinch and a short drag can be
                                                // compared against the same touch slop.
                                                if(!pastTouchSlop){
                                                    zoom *= zoomChange
                                                    pan += panChange

                                                    val centroidSize = event.calculateCentroidSize(useCurrent = false)
                                                    val zoomMotion = abs(1 - zoom) * centroidSize
                                                    val panMotion = pan.getDistance()

                                                    if(zoomMotion > touchSlop || panMotion > touchSlop){
                                                        pastTouchSlop = true
                                                        // The gesture is treated as a zoom when the pinch
                                                        // distance is larger than the drag distance.
                                                        lockedToPanZoom = zoomMotion > panMotion
                                                    }
                                                }

                                                if(pastTouchSlop){
                                                    // effectiveZoom and panChange only decide whether
                                                    // this block runs; userScale is multiplied by
                                                    // zoomChange itself, and the offsets move only
                                                    // through the zoom lever and the clamp below.
                                                    val effectiveZoom = if (lockedToPanZoom) zoomChange else 1f
                                                    if(effectiveZoom != 1f || panChange != Offset.Zero){
                                                        val formerUserScale = userScale
                                                        userScale = userScale * zoomChange
                                                        // The scale is clamped to 0.5 to 2.5. Example: at
                                                        // 2.4 a zoomChange of 1.1 gives 2.64, which is
                                                        // clamped to 2.5.
                                                        userScale = userScale.coerceAtLeast(0.5f)
                                                        userScale = userScale.coerceAtMost(2.5f)
                                                        // Pan limit per axis grows with zoom: half of what the
                                                        // zoomed photo overflows its box. Example: photo 1920 px
                                                        // wide in a 1080 px box, fit scale 0.5625, userScale 2
                                                        // gives (2 × 0.5625 × 1920 − 1080) / 2 = 540 px each
                                                        // way. boxSize!! relies on the fit ContentScale
                                                        // having run before any gesture.
                                                        val xValue = maxOf(0f, (userScale * oriImageScaleState.value * imgWState.value - boxSize!!.width) / 2)
                                                        // Same limit for the vertical axis: half of what the
                                                        // zoomed photo overflows the box height, or 0 when
                                                        // it does not overflow.
                                                        val yValue = maxOf(0f, (userScale * oriImageScaleState.value * imgHState.value - boxSize!!.height) / 2)
                                                        // At a scale of exactly 1 the photo is recentred,
                                                        // which drops any offset left over from earlier
                                                        // zooms.
                                                        if(userScale == 1f){
                                                            offsetXState.value = 0f
                                                            offsetYState.value = 0f
                                                        }
                                                        else{
                                                            if(zoomChange > 1f){
                                                                // Zooms in around the tapped point. The layer scales
                                                                // about its centre, so the lever is the point's box
                                                                // position (image pixel × fit scale) minus half the box,
                                                                // times the scale change; before any tap it is 0.
                                                                // Example: tap at 400 box px in a 1000 px box, scale
                                                                // 1 → 1.5 moves the offset by -(400 - 500) × 0.5 = 50.
                                                                offsetXState.value  -= (if(tapImgXState.value >= 0f) tapImgXState.value * oriImageScaleState.value - boxSize!!.width / 2 else 0f) * (userScale - formerUserScale)
                                                                offsetYState.value  -= (if(tapImgYState.value >= 0f) tapImgYState.value * oriImageScaleState.value - boxSize!!.height / 2 else 0f) * (userScale - formerUserScale)
                                                            }
                                                            else{
                                                                // The zoom-out branch uses the same lever; the scale
                                                                // change is negative here, so the offset moves
                                                                // against the zoom-in direction.
                                                                offsetXState.value  -= (if(tapImgXState.value >= 0f) tapImgXState.value * oriImageScaleState.value - boxSize!!.width / 2 else 0f) * (userScale - formerUserScale)
                                                                offsetYState.value  -= (if(tapImgYState.value >= 0f) tapImgYState.value * oriImageScaleState.value - boxSize!!.height / 2 else 0f) * (userScale - formerUserScale)

                                                            }
                                                            // Keeps each offset within ±limit. When the zoomed
                                                            // photo is smaller than the box, the limit is 0 and
                                                            // the photo stays centred.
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
                                                // Once the slop is passed, position changes are
                                                // consumed so that enclosing handlers do not also
                                                // scroll or drag with this gesture.
                                                if(pastTouchSlop){
                                                    event.changes.forEach{
                                                        if(it.positionChanged()){
                                                            it.consume()
                                                        }
                                                    }
                                                }

                                            }
                                        }while (!canceled && event.changes.any{it.pressed})
                                        // A touch that never passed the slop is a tap: its point
                                        // in photo pixels.
                                        if(!pastTouchSlop){
                                            // The down position is in the image's own
                                            // untransformed coordinates, and the photo fills the
                                            // box from the top left, so dividing by the fit scale
                                            // gives photo pixels. Example: a tap 540 px across at
                                            // scale 0.5625 is pixel 960.
                                            tapImgXState.value = down.position.x / oriImageScaleState.value
                                            tapImgYState.value = down.position.y / oriImageScaleState.value
                                        }

                                    }
                                }
                            }.fillMaxSize(),
                        contentScale = computeImageScale1)
                    // The thermal image is loaded from its file path and drawn at the slider's
                    // alpha, so the visual photo shows through it.
                    AsyncImage(model = ImageRequest.Builder(LocalContext.current).data(thermalImgPath).crossfade(true).build(),
                        contentDescription = null,
                        modifier = Modifier.offset{IntOffset(offsetXState.value.roundToInt(),
                            offsetYState.value.roundToInt())}
                            .graphicsLayer(
                                scaleX = userScale,
                                scaleY = userScale
                            ).fillMaxSize(),
                        contentScale = computeImageScale2, alpha = imageAlphaState.value)
                    // Skipped while the progress dialog is shown, so the labels are not drawn
                    // while the overheat search is still filling the shared lists.
                    if(!processPreviewDlgState.show){
                        Canvas(modifier = Modifier.offset{IntOffset(offsetXState.value.roundToInt(),
                            offsetYState.value.roundToInt())}
                            .graphicsLayer(scaleX = userScale, scaleY = userScale).fillMaxSize()){
                            // The font and the three paints are created again on every draw pass.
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
                            // Nothing is drawn until a ContentScale has measured the box at least
                            // once.
                            boxSize?.let{
                                // Region labels appear only when the toggle is on and
                                // labelOverheatRegions has produced its lists.
                                if(isLabelOverheatState.value && overheatRgnCents != null){
                                    if(overheatRgnCents!!.isNotEmpty()){
                                        for(rect in overheatRgnRects!!){
                                            // rect.right and rect.bottom hold width and height
                                            // (see labelOverheatRegions), so the size is width and
                                            // height times the fit scale, in box pixels.
                                            drawRoundRect(color = Color.Red,
                                                topLeft = Offset(rect.left * oriImageScaleState.value,
                                                    rect.top * oriImageScaleState.value),
                                                size = Size(rect.right * oriImageScaleState.value,
                                                    rect.bottom * oriImageScaleState.value),
                                                cornerRadius = CornerRadius(5f),
                                                style = Stroke(width = 5f)
                                            )
                                        }
                                        // Numbers start at 1 and match the overheat numbers in the
                                        // photo type options, so region N is the one whose photo
                                        // is taken as overheat point N.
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
                                    // The reading is cut, not rounded, to one digit after the
                                    // point: 36.78 keeps characters up to the point plus 2 and
                                    // gives "36.7". The text is placed 300 px to the left of the
                                    // marker and 40 px above it.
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
                                    // interpolate takes the x, width, y and height in photo pixels
                                    // and returns text; it is cut to one decimal the same way as
                                    // the hottest reading.
                                    var message = thermalInterpolation.interpolate(tapImgXState.value.toInt(),
                                        imgWState.value.toInt(), tapImgYState.value.toInt(), imgHState.value.toInt())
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

                // The slider's default range of 0 to 1 sets the thermal layer's alpha directly; it
                // starts at 0.5.
                Slider(value = imageAlphaState.value, onValueChange = {imageAlphaState.value = it},
                    modifier = Modifier.background(color = Color.White))
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    // Cancel deletes the captured thermal, visual and CSV files, plus in mode 1
                    // any overheat-rectangle copies, then leaves the screen without saving.
                    Button(onClick = {

                        deleteFile(MainActivity.thermalImagePath!!)
                        deleteFile(MainActivity.originalImagePath!!)
                        deleteFile(MainActivity.csvFilePath)
                        if(distriBoxInfoViewModel.mode == 1) MainActivity.thermalOverheatRectImagePath?.let{ deleteFile(it) }
                        if(distriBoxInfoViewModel.mode == 1) MainActivity.originalOverheatRectImagePath?.let{ deleteFile(it) }
                        when(distriBoxInfoViewModel.mode){
                            // Mode 0 goes to the DistriBox photo screen; mode 1 pops back to the
                            // "project_distri_box_photo" entry and keeps that entry on the stack.
                            0 -> navigateToDistriBoxPhoto(navHostController, topAppBarState)
                            1 -> navHostController.popBackStack("project_distri_box_photo", inclusive = false, saveState = false)
                        }
                    }, modifier = Modifier.weight(1f).height(50.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFFF4444)),
                        shape = RoundedCornerShape(0.dp)) {
                        Text(text = stringResource(R.string.cancel),
                            style = typography.body1.copy(color = Color.White,
                                fontSize = 20.sp, fontWeight = FontWeight.Bold))
                    }
                    // A photo type must be picked first; with one picked, btnState allows only one
                    // save.
                    Button(onClick = {

                        if(photoTypeSelectedViewModel.typeName.isEmpty()){
                            photoTypeNoAssignDlgState.show = true
                        }
                        else{
                            if(btnState.value){
                                btnState.value = false
                                when(distriBoxInfoViewModel.mode){
                                    0 -> {
                                        // The save runs on the IO dispatcher in this composable's
                                        // scope, and navigation is called right after launching
                                        // it.
                                        coroutineScope.launch(Dispatchers.IO){
                                            distriBoxViewModel.saveDistriBoxPhoto(photoTypeSelectedViewModel,
                                                distriBoxInfoViewModel)
                                        }
                                        navigateToDistriBoxPhoto(navHostController, topAppBarState)
                                    }
                                    1 -> {
                                        // In mode 1 the rectangle images are written before the
                                        // entity is saved, so the paths set here are stored with
                                        // the photo.
                                        coroutineScope.launch(Dispatchers.IO){
                                            // The overheat regions are drawn into copies of the
                                            // visual and thermal images, saved with the photo.
                                            val basePath = Uri.parse(thermalImgPath).path!!.substringBeforeLast(".")
                                            MainActivity.originalOverheatRectImagePath = basePath + "_OriginalOverheatRect.png"
                                            MainActivity.thermalOverheatRectImagePath = basePath + "_ThermalOverheatRect.jpg"
                                            // Both images are decoded again here;
                                            // drawOverheatRegions boxes the regions in each and
                                            // writes them to the two paths.
                                            drawOverheatRegions(originalBitmap!!, BitmapFactory.decodeFile(Uri.parse(thermalImgPath).path),
                                                MainActivity.originalOverheatRectImagePath!!, MainActivity.thermalOverheatRectImagePath!!)
                                            // Saved after the images are written, with the remark
                                            // typed in the text field.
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
        imgWState.value = painter.intrinsicSize.width
        imgHState.value = painter.intrinsicSize.height
        // Sets the box's aspect ratio to the photo's. Example: 1920 × 1080 gives about 1.78, so
        // the photo fits the box with no margin and the tap mapping stays correct.
        aspectRatioState.value = imgWState.value / imgHState.value
        when(distriBoxInfoViewModel.mode){
            1 ->{
                if(isFindOverheatPointDoneState.value == false){

                    // Set before the coroutine starts, so recompositions during the search do not
                    // start a second one.
                    isFindOverheatPointDoneState.value = true

                    // The shared results are reset first. highestTemp starts at the lowest double,
                    // so the first row read replaces it and sets highestTempPnt.
                    MainActivity.highestTempPnt = null
                    MainActivity.highestTemp = -Double.MAX_VALUE
                    MainActivity.overheatRgnNum = 0
                    MainActivity.originalOverheatRectImagePath = ""
                    MainActivity.thermalOverheatRectImagePath = ""
                    // The overheat bitmap has the photo's pixel size, so its pixels, the regions
                    // found in it and the tap coordinates all use photo pixels.
                    overheatPntBmp = Bitmap.createBitmap(imgWState.value.toInt(),
                        imgHState.value.toInt(), Bitmap.Config.ARGB_8888)

                    // The search and the labelling run on the IO dispatcher; the dialog, progress
                    // and label changes after withContext run back in the composition's scope once
                    // both are done.
                    coroutineScope.launch {
                        withContext(Dispatchers.IO) {
                            findOverheatPoints(thermalInterpolation)
                            labelOverheatRegions()
                        }
                        dlgState.show = true
                        processPreviewDlgState.show = false
                        isLabelOverheatState.value = true
                    }
                }

            }
        }
    }
}


/**
 * Each helper reads or writes the value of the state holder it is given and does nothing else.
 */
private fun getUserScaleFactor(state: MutableState<Float>): Float = state.value
private fun setUserScaleFactor(state: MutableState<Float>, value: Float) { state.value = value }
private fun getOffsetX(state: MutableState<Float>): Float = state.value
private fun setOffsetX(state: MutableState<Float>, value: Float) { state.value = value }
private fun getOffsetY(state: MutableState<Float>): Float = state.value
private fun setOffsetY(state: MutableState<Float>, value: Float) { state.value = value }
private fun getAspectRatio(state: MutableState<Float>): Float = state.value
private fun setAspectRatio(state: MutableState<Float>, value: Float) { state.value = value }
private fun getImageAlpha(state: MutableState<Float>): Float = state.value
private fun setImageAlpha(state: MutableState<Float>, value: Float) { state.value = value }
private fun getTapImgX(state: MutableState<Float>): Float = state.value
private fun setTapImgX(state: MutableState<Float>, value: Float) { state.value = value }
private fun getTapImgY(state: MutableState<Float>): Float = state.value
private fun setTapImgY(state: MutableState<Float>, value: Float) { state.value = value }
private fun getImgW(state: MutableState<Float>): Float = state.value
private fun setImgW(state: MutableState<Float>, value: Float) { state.value = value }
private fun getImgH(state: MutableState<Float>): Float = state.value
private fun setImgH(state: MutableState<Float>, value: Float) { state.value = value }
private fun getLabelOverheat(state: MutableState<Boolean>): Boolean = state.value
private fun setLabelOverheat(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun isFindOverheatPointDone(state: MutableState<Boolean>): Boolean = state.value
private fun setFindOverheatPointDone(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getDistriBoxPhotoQuotas(state: MutableState<List<DistriBoxInitPhotoQuotaEntity>?>): List<DistriBoxInitPhotoQuotaEntity>? = state.value
private fun setDistriBoxPhotoQuotas(state: MutableState<List<DistriBoxInitPhotoQuotaEntity>?>, value: List<DistriBoxInitPhotoQuotaEntity>?) { state.value = value }
private fun getAllPhotoTypes(state: MutableState<List<DistriBoxInitPhotoTypeEntity>?>): List<DistriBoxInitPhotoTypeEntity>? = state.value
private fun setAllPhotoTypes(state: MutableState<List<DistriBoxInitPhotoTypeEntity>?>, value: List<DistriBoxInitPhotoTypeEntity>?) { state.value = value }
private fun getBtnState(state: MutableState<Boolean>): Boolean = state.value
private fun setBtnState(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getRemark(state: MutableState<String>): String = state.value
private fun setRemark(state: MutableState<String>, value: String) { state.value = value }
private fun getOriImageScale(state: MutableState<Float>): Float = state.value
private fun setOriImageScale(state: MutableState<Float>, value: Float) { state.value = value }


/* 初始化照片类型下拉框的所有选项 */
private fun prepareInitPhotoTypeOptions(
    allPhotoTypes: List<DistriBoxInitPhotoTypeEntity>?,
    distriBoxPhotos: List<DistriBoxInitPhotoEntity>?,
    distriBoxPhotoQuotas: List<DistriBoxInitPhotoQuotaEntity>?,
    photoTypeOptions: ArrayList<String>)
{
    // With no types or no quotas, no option is added.
    if (allPhotoTypes != null && distriBoxPhotoQuotas != null) {
        for (photoTypeEntity in allPhotoTypes) {
            /* 拿到该位号照片对应的类型的最大上限 */
            var max = 0
            for (quotaEntity in distriBoxPhotoQuotas) {
                if (quotaEntity.photoTypeId == photoTypeEntity.typeId) {
                    max = quotaEntity.quota
                    break
                }
            }

            /* 拿到该位号照片当前已上传的数量 */
            var current = 0
            if (distriBoxPhotos != null) {
                for (photoEntity in distriBoxPhotos) {
                    if (photoEntity.photoTypeId == photoTypeEntity.typeId) {
                        current++
                    }
                }
            }

            /* 只有其他照片类型才能一直用 */
            if (photoTypeEntity.typeId == 8 || max - current > 0) {
                photoTypeOptions.add(
                    photoTypeEntity.typeName)
            }
        }
    }
}


/**
 * Builds the mode 1 options. With no saved photos, only the whole-box photo is offered. Otherwise
 * it offers each overheat point that has no photo yet and a custom option, and sets customIndex
 * for that custom option.
 */
private fun prepareProjectPhotoTypeOptions(
    context: Context,
    distriBoxPhotos: List<ProjectDistriBoxPhotoJoin>?,
    photoTypeOptions: ArrayList<String>)
{
    // A null list adds no option and leaves customIndex unchanged.
    if (distriBoxPhotos == null) {
        return
    }

    if (distriBoxPhotos.isNotEmpty()) {
        var photoExist: MutableList<Boolean>? = null

        /* 获取该区域所需最大过热点数量 */
        for (photo in distriBoxPhotos) {
            if (photo.projectDistriBoxPhotoEntity.typeIndex == 0) {
                // The whole-box photo (type index 0) stores how many overheat regions it found, so
                // the flags cover index 0 and points 1 to N. Without such a photo the list stays
                // null and only the custom option is offered.
                photoExist = MutableList(1 + photo.projectDistriBoxPhotoEntity.overheatRegionNum) {false}
                break
            }
        }

        var minIndex = -1

        /* 获取是否该过热点的照片已经被保存 */
        for (distriBoxPhoto in distriBoxPhotos) {
            // Negative indexes are custom photos. minIndex ends one below the lowest index seen,
            // in any order: saved -1 and -2 give -3.
            if (distriBoxPhoto.projectDistriBoxPhotoEntity.typeIndex < 0) {     // 其他照片
                if (minIndex >= distriBoxPhoto.projectDistriBoxPhotoEntity.typeIndex) {
                    minIndex = distriBoxPhoto.projectDistriBoxPhotoEntity.typeIndex - 1
                }
            } else {
                // Marks that overheat point as photographed; the index has to be between 0 and the
                // region count of the whole-box photo for the set to succeed.
                photoExist?.set(distriBoxPhoto.projectDistriBoxPhotoEntity.typeIndex, true)
            }
        }

        customIndex = minIndex

        // Index 0 is the whole-box photo, which is already saved at this point, so only points 1
        // to N without a photo are offered, numbered to match the canvas labels.
        photoExist?.forEachIndexed {index, exist ->
            if (!exist && index != 0) {
                photoTypeOptions.add(
                    context.getString(R.string.distri_box_photo_overheat) + index
                )
            }
        }

        photoTypeOptions.add(
            context.getString(R.string.customize))
    } else {
        photoTypeOptions.add(context.getString(R.string.distri_box_photo_whole))
    }
}


/* 照片类型下拉框 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PhotoTypeDropDownMenu(
    items: MutableList<String>,
    photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
    label: String
)
{
    // Whether the menu is open; picking an item or dismissing the menu closes it.
    val expanded = remember { mutableStateOf(false) }

    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = {
            expanded.value = !expanded.value
        })
    {

        // Read-only, so the field only shows the picked type name stored in the view model.
        TextField(
            value = photoTypeSelectedViewModel.typeName,
            onValueChange = {},
            readOnly = true,
            label = { Text(text = label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) }
        )

        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false })
        {
            // Picking an item writes its text into typeName, which the OK button checks and the
            // save functions turn into a type id or type index.
            items.forEach { item ->
                DropdownMenuItem(onClick = {
                    photoTypeSelectedViewModel.typeName = item
                    expanded.value = false
                }) {
                    Text(text = item)
                }
            }
        }
    }
}


@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PhotoAngleDropDownMenu(items: List<String>, photoTypeSelectedViewModel: PhotoTypeSelectedViewModel, label: String){
    // Same pattern as the type menu, writing the picked text into the view model's angle.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded,
        onExpandedChange = { expanded = !expanded }
    ){
        TextField(value = photoTypeSelectedViewModel.angle,
                onValueChange = { },
                readOnly = true,
                label = { Text(label) },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)})

        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            items.forEach { selectPhotoAngle ->
                DropdownMenuItem(onClick = {
                    photoTypeSelectedViewModel.angle = selectPhotoAngle
                    expanded = false
                    Log.w("拍攝角度", selectPhotoAngle)
                }) { Text(selectPhotoAngle) }
            }
        }
    }
}


/**
 * Marks every overheat pixel and finds the hottest point. runBlocking holds the calling IO thread
 * until one coroutine per row, run on the Default dispatcher, has finished. Example: a 1920 × 1080
 * photo gives 1080 jobs of 1920 reads each.
 */
private fun findOverheatPoints(thermalInterpolation: ThermalInterpolation){ //尋找畫面中之過熱區域(配電盒圖片)
    runBlocking {
        // Cleared to transparent so pixels from an earlier search do not stay marked.
        overheatPntBmp?.eraseColor(android.graphics.Color.argb(0, 0, 0, 0)) //全部清空

        val jobList = ArrayList<Job>()
        val height = overheatPntBmp!!.height
        val width = overheatPntBmp!!.width
        for (y in 0 until height) {
            val job = launch(Dispatchers.Default){
                var rowMax = -Double.MAX_VALUE
                var rowMaxX = 0
                for (x in 0 until width) {
                    // interpolate returns text, which is parsed to a double; the value times 100
                    // is compared with MainActivity.overheatThreshold.
                    val t = thermalInterpolation.interpolate(x, width, y, height).toDouble()
                    val T = t * 100.0
                    if (T >= MainActivity.overheatThreshold) {
                        // Opaque red marks the pixel; labelOverheatRegions turns these red pixels
                        // into regions.
                        overheatPntBmp!!.setPixel(x, y, android.graphics.Color.argb(255, 255, 0, 0))
                    }
                    if (t > rowMax) { rowMax = t; rowMaxX = x }
                }
                // The hottest pixel of the photo, the topmost leftmost one on ties.
                synchronized(jobList) {
                    if (rowMax > MainActivity.highestTemp || (rowMax == MainActivity.highestTemp && y < MainActivity.highestTempPnt!!.y)) {
                        MainActivity.highestTemp = rowMax
                        MainActivity.highestTempPnt = Point(rowMaxX, y)
                    }
                }
            }
            jobList.add(job)
        }
        // Waiting for every row keeps the bitmap and highest-temperature results complete before
        // labelOverheatRegions runs.
        for(j in jobList) j.join()
    }
}

/**
 * Turns the red pixels into regions. The gray value of opaque red is 0.299 × 255 ≈ 76, above the
 * threshold of 50, so it becomes 255; transparent pixels become 0.
 */
private fun labelOverheatRegions(){ //從剛產生的過熱Bitmap影像中標記出過熱區域
    val mat = Mat()
    Utils.bitmapToMat(overheatPntBmp, mat) //bitmap轉mat
    Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY) //轉換顏色

    Imgproc.threshold(mat, mat, 50.0, 255.0, Imgproc.THRESH_BINARY)

    val ccLabels = Mat()
    val ccStats = Mat()
    val ccCentroids = Mat()
    // With 8-neighbourhood, pixels touching at a corner join the same region. Label 0 is the
    // background, so ccNum counts the regions plus one.
    val ccNum = Imgproc.connectedComponentsWithStats(mat, ccLabels, ccStats, ccCentroids, 8) // 8 Neighborhood
    Log.i("電氣火災預警功能", "Num of overheat regions: ${ccNum - 1}")

    // 忽略第一個標籤（背景色）
    overheatRgnCents = ArrayList<Point>()
    overheatRgnRects = ArrayList<RectF>()


    // Starts at row 1 to skip the background label; the centroid matrix has one row per label.
    for (i in 1 until ccCentroids.rows()) {
        // 取得每個區域的中心點
        val centX = ccCentroids.get(i, 0)[0]
        val centY = ccCentroids.get(i, 1)[0]
        overheatRgnCents!!.add(Point(centX.toInt(), centY.toInt()))
        // 取得每個區域的矩形邊框
        val left = ccStats.get(i, Imgproc.CC_STAT_LEFT)[0]
        val top = ccStats.get(i, Imgproc.CC_STAT_TOP)[0]
        val width = ccStats.get(i, Imgproc.CC_STAT_WIDTH)[0]
        val height = ccStats.get(i, Imgproc.CC_STAT_HEIGHT)[0]
        // Width and height go into right and bottom, which is how every reader of these rectangles
        // uses them.
        overheatRgnRects!!.add(RectF(left.toFloat(), top.toFloat(), width.toFloat(), height.toFloat()))
    }


    // The region count drives the result dialog and is saved with the photo.
    MainActivity.overheatRgnNum = overheatRgnCents!!.size
}

/**
 * Writes copies of both images with the regions boxed and numbered 1 to N at their centroids, so
 * the saved files match the labels on the preview.
 */
private fun drawOverheatRegions(originalBitmap: Bitmap, thermalBitmap: Bitmap, oriOverheatRectImagePath: String, therOverheatRectImagePath: String){
    val oriMat = Mat()
    Utils.bitmapToMat(originalBitmap, oriMat) //bitmap轉mat
    // The bitmap gives RGB channel order, while OpenCV's writer expects BGR, so the colours are
    // swapped before drawing and writing.
    Imgproc.cvtColor(oriMat, oriMat, Imgproc.COLOR_RGB2BGR) //轉換顏色

    val thermalMat = Mat()
    Utils.bitmapToMat(thermalBitmap, thermalMat) //bitmap轉mat
    Imgproc.cvtColor(thermalMat, thermalMat, Imgproc.COLOR_RGB2BGR) //轉換顏色

    overheatRgnRects?.forEachIndexed { i, it ->
        Imgproc.rectangle(oriMat, Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()), Scalar(0.0, 0.0, 255.0, 255.0), 5)
        Imgproc.putText(oriMat, (i + 1).toString(), org.opencv.core.Point(overheatRgnCents!![i].x.toDouble(), overheatRgnCents!![i].y.toDouble()), 2, 2.0, Scalar(255.0, 255.0, 255.0, 255.0), 3)

        Imgproc.rectangle(thermalMat, Rect(it.left.toInt(), it.top.toInt(), it.right.toInt(), it.bottom.toInt()), Scalar(0.0, 0.0, 255.0, 255.0), 5)
        Imgproc.putText(thermalMat, (i + 1).toString(), org.opencv.core.Point(overheatRgnCents!![i].x.toDouble(), overheatRgnCents!![i].y.toDouble()), 2, 2.0, Scalar(255.0, 255.0, 255.0, 255.0), 3)
    }

    // The file format follows each path's extension: PNG for the visual copy and JPEG for the
    // thermal copy.
    Imgcodecs.imwrite(oriOverheatRectImagePath, oriMat)
    Imgcodecs.imwrite(therOverheatRectImagePath, thermalMat)
}

/**
 * Walks the ContextWrapper chain to the first Activity and returns null when the chain reaches a
 * context that is neither.
 */
fun Context.findActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

/**
 * Saves the previewed photo of an init box (mode 0) with the files MainActivity holds. The photo
 * type id is the one of the picked type name; what is left of a quota is counted from the saved
 * photos, so the quota row stays as it is.
 */
fun DistriBoxViewModel.saveDistriBoxPhoto(photoTypeSelectedViewModel: PhotoTypeSelectedViewModel,
                                          distriBoxInfoViewModel: DistriBoxInfoViewModel) {
    // first throws if no loaded photo type has the picked name; the options come from the same
    // type list, so a picked option matches.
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
    // The option text decides the index. Example: the overheat prefix followed by "3" gives 3, the
    // whole-box text gives 0, and anything else takes customIndex.
    val typeName = photoTypeSelectedViewModel.typeName
    val overheat = context.getString(R.string.distri_box_photo_overheat)
    val typeIndex = when {
        typeName == context.getString(R.string.distri_box_photo_whole) -> 0
        // toInt throws if the text after the prefix is not a whole number.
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
