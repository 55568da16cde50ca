/*
 * Handles one touch gesture on a shown photo, from the first down until no pointer is pressed or
 * another handler consumes a movement. Zoom, rotation and pan are added up until their motion
 * passes the platform touch slop. After that, each event's zoom scales the shared user scale
 * factor and its pan moves the shared offsets, both clamped, and moved pointers are consumed. If
 * the slop is never passed, the gesture counts as a tap and the down position, divided by the
 * original image scale, is written to the tap state.
 */
package com.alletor.hotbee.navigation

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.consumeAllChanges
import androidx.compose.ui.input.pointer.positionChangeConsumed
import androidx.compose.ui.input.pointer.positionChanged
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max

/**
 * 照片表现影像手势操作
 */
suspend fun AwaitPointerEventScope.detectPhotoGestures(
    oriImageScale: MutableState<Float>,
    userScaleFactor: MutableState<Float>,
    imgW: MutableState<Float>,
    imgH: MutableState<Float>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    tapImgX: MutableState<Float>,
    tapImgY: MutableState<Float>,
) {
    var rotation = 0f
    var zoom = 1f
    var pan = Offset.Zero
    var pastTouchSlop = false
    val touchSlop = viewConfiguration.touchSlop
    var lockedToPanZoom = false


    // 初始化坐标
    val down = awaitFirstDown(requireUnconsumed = false)
    // Down position divided by the fitted image scale, so it is in image pixels; it is kept for
    // the tap case.
    val imgX = down.position.x / oriImageScale.value
    val imgY = down.position.y / oriImageScale.value

    do {
        val event = awaitPointerEvent()
        // If another handler consumed a change, the gesture ends without further updates.
        val canceled = event.changes.any { it.positionChangeConsumed() }
        if (!canceled) {
            val zoomChange = event.calculateZoom()
            val rotationChange = event.calculateRotation()
            val panChange = event.calculatePan()

            // 滑动达阈值才判定为手势
            if (!pastTouchSlop) {
                zoom *= zoomChange
                rotation += rotationChange
                pan += panChange

                // centroidSize is the average distance of the pointers from their centroid, so
                // zoom and rotation become pixel distances that can be compared with touchSlop;
                // for example, 10 degrees at size 100 gives about 17.5 px.
                val centroidSize = event.calculateCentroidSize(useCurrent = false)
                val zoomMotion = abs(1 - zoom) * centroidSize
                val rotationMotion = abs(PI.toFloat() * rotation * centroidSize / 180f)
                val panMotion = pan.getDistance()

                if (zoomMotion > touchSlop ||
                    rotationMotion > touchSlop ||
                    panMotion > touchSlop
                ) {
                    pastTouchSlop = true
                    lockedToPanZoom = false
                }
            }

            if (pastTouchSlop) {
                event.calculateCentroid(useCurrent = false)
                val effectiveRotation = if (lockedToPanZoom) 0f else rotationChange

                // 处理缩放与移动
                if (effectiveRotation != 0f || zoomChange != 1f || panChange != Offset.Zero) {
                    // 缩放
                    userScaleFactor.value = (userScaleFactor.value * zoomChange)
                        .coerceIn(0.5f, 2f)

                    // Overflow on each side of the scaled image; for example, width 400 at factor
                    // 1.5 gives 100, and at factor 0.5 gives -100, which is raised to 0 below.
                    val effectiveW = (imgW.value * userScaleFactor.value - imgW.value) / 2f
                    val effectiveH = (imgH.value * userScaleFactor.value - imgH.value) / 2f

                    // The extra room grows with scale: 100 + 1.5 * 120 = 280 for the example
                    // above.
                    val maxOffsetX = max(0f, effectiveW) + userScaleFactor.value * 120
                    val maxOffsetY = max(0f, effectiveH) + userScaleFactor.value * 150

                    // 更新图片水平和垂直位置
                    offsetX.value = (offsetX.value + panChange.x).coerceIn(-maxOffsetX, maxOffsetX)
                    offsetY.value = (offsetY.value + panChange.y).coerceIn(-maxOffsetY, maxOffsetY)
                }
                // Consuming moved pointers keeps parent scroll handlers from also reacting.
                event.changes.forEach {
                    if (it.positionChanged()) it.consumeAllChanges()
                }
            }
        }
    } while (!canceled && event.changes.any { it.pressed })

    // The slop was never passed, so this is a tap.
    if( !pastTouchSlop ) {
        tapImgX.value = imgX
        tapImgY.value = imgY
    }
}
