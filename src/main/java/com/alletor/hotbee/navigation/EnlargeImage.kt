package com.alletor.hotbee.navigation

import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Snackbar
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import coil.compose.AsyncImagePainter
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun EnlargeImage(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    // This assignment runs on every recomposition and keeps the shared app bar state set to this
    // screen.
    topAppBarState.type = TopAppBarType.ENLARGE_IMAGE
    val typography = MaterialTheme.typography
    val context = LocalContext.current
    val coroutine = rememberCoroutineScope()
    val activity = context.findActivity()
    // While this screen is shown the keyboard pans the window instead of resizing it, so opening
    // the remark field does not shrink the image area. On dispose the mode is set to
    // ADJUST_RESIZE, not to whatever mode was active before.
    DisposableEffect(Unit) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        onDispose {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }
    // Falls back to "f" when either the preferences instance or its projectType is null.
    val projectType = AppSharedPreferences.getInstance()?.projectType ?: "f"
    // The remark is seeded once from the view model. Because remember has no key, later changes to
    // showImageRemark do not overwrite what the user has typed.
    var remark by remember { mutableStateOf(distriBoxInfoViewModel.showImageRemark ?: "") }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = "檢視", style = typography.body1.copy(
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            },
            navigationIcon = {
                IconButton(onClick = { navHostController.popBackStack() }) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF1E3864),
                titleContentColor = Color.White
            ))

        var imageSaveState by remember { mutableStateOf(false) }
        if (imageSaveState) {
            // The dismiss request does nothing, so back presses and outside taps leave the dialog
            // open while imageSaveState stays true.
            Dialog(onDismissRequest = { }) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("已儲存！", style = typography.body1.copy(
                        color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold
                    ))
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp)
                .background(Color(0xFFC8EDFF))
                .padding(5.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The remark field and save button appear only when an image id is set. Without one,
            // nothing can be saved from this screen.
            if (distriBoxInfoViewModel.showImageId != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .background(Color.White)
                        .padding(5.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    TextField(
                        value = remark,
                        onValueChange = { remark = it },
                        modifier = Modifier
                            .weight(1f)
                            .padding(top = 1.dp),
                        label = {
                            Text(text = "備註")
                        },
                        shape = RoundedCornerShape(0.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = Color.Black,
                            backgroundColor = Color.White
                        )
                    )
                    Spacer(modifier = Modifier.width(5.dp))

                    Box(
                        modifier = Modifier
                            .width(60.dp)
                            .height(30.dp)
                            .background(Color(0xFF469AFE), shape = RoundedCornerShape(5.dp))
                            .clickable {
                                // The save runs on the IO dispatcher. The confirmation flag is set
                                // in a separate launch that does not wait for the save, so the
                                // dialog can appear before the save has finished.
                                coroutine.launch(Dispatchers.IO) {
                                    saveRemark(projectType, distriBoxViewModel, distriBoxInfoViewModel, remark)
                                }
                                coroutine.launch {
                                    imageSaveState = true
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("儲存", style = typography.body1.copy(
                            color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold
                        ))
                    }

                }
            }

        }

        distriBoxInfoViewModel.showImage?.let { asyncImagePainter ->
            if (asyncImagePainter.state is AsyncImagePainter.State.Success) {
                // The intrinsic size is read only after the painter reports Success, because that
                // is when the image dimensions are known.
                val imgWidth = asyncImagePainter.intrinsicSize.width
                val imgHeight = asyncImagePainter.intrinsicSize.height

                Column {
                    Box(
                        modifier = Modifier
                            .clipToBounds()
                            .background(Color.LightGray)
                            .fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Scale and offset live inside the Success branch. If that branch leaves
                        // composition, they reset to 1 and zero.
                        val scale = remember { mutableStateOf(1f) }
                        val offset = remember { mutableStateOf(Offset.Zero) }

                        Image(
                            painter = asyncImagePainter,
                            contentDescription = "Expanded Image",
                            modifier = Modifier
                                .graphicsLayer(
                                    scaleX = scale.value,
                                    scaleY = scale.value,
                                    translationX = offset.value.x,
                                    translationY = offset.value.y
                                )
                                .pointerInput(Unit) {
                                    // The change is consumed so that enclosing gesture handlers do
                                    // not also act on the drag.
                                    detectDragGestures { change, dragAmount ->
                                        change.consume()
                                        // A drag uses the same limit as a pinch. For example, with
                                        // imgWidth 400 at scale 1.5 the limit is (600 - 400) / 2 =
                                        // 100, plus 1.5 * 120 * 1.5 = 270, giving ±370. At scale 1
                                        // only the 120 margin remains.
                                        val widthRange = Math.max(0f, (imgWidth * scale.value - imgWidth) / 2) + scale.value * 120 * scale.value
                                        // The vertical margin is 150 where the horizontal one is
                                        // 120. At scale 2 that gives 600 against 480.
                                        val heightRange = Math.max(0f, (imgHeight * scale.value - imgHeight) / 2) + scale.value * 150 * scale.value
                                        offset.value = Offset(
                                            (offset.value.x + dragAmount.x).coerceIn(-widthRange, widthRange),
                                            (offset.value.y + dragAmount.y).coerceIn(-heightRange, heightRange)
                                        )
                                    }
                                }
                                .transformable(state = rememberTransformableState { zoomChange, offsetChange, _ ->
                                    scale.value = (scale.value * zoomChange).coerceIn(1f, 2f)
                                    // Pan limit: half of the scaled overflow plus a margin growing with the zoom
                                    val widthRange = Math.max(0f, (imgWidth * scale.value - imgWidth) / 2) + scale.value * 120 * scale.value
                                    val heightRange = Math.max(0f, (imgHeight * scale.value - imgHeight) / 2) + scale.value * 150 * scale.value
                                    // The offset is clamped again after every scale change. When
                                    // the user zooms out, the range shrinks and the image is
                                    // pulled back inside it.
                                    offset.value = Offset(
                                        (offset.value.x + offsetChange.x).coerceIn(-widthRange, widthRange),
                                        (offset.value.y + offsetChange.y).coerceIn(-heightRange, heightRange)
                                    )
                                })
                                .fillMaxSize()
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun CustomSnackbar(message: String) {
    Snackbar(
        containerColor = Color.Red,
        contentColor = Color.White,
    ) { Text(text = message) }
}
