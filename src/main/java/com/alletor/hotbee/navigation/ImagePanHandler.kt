/*
 * Drag handler that consumes each pointer change and adds the drag delta to a shared offset state.
 * The clamp bounds are recomputed from the current scale on every call.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.consumeAllChanges

import kotlin.jvm.internal.Ref
import kotlin.math.max

private class ImagePanHandler(
    private val imgW: Float,
    private val scale: Ref.ObjectRef<MutableState<Float>>,
    private val imgH: Float,
    private val offset: Ref.ObjectRef<MutableState<Offset>>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Marks the change consumed so that pointer handlers which check consumption ignore this
        // drag.
        change.consumeAllChanges()
        // Pan limit: half the overflow of the scaled image plus a margin growing with the square of the scale
        val maxX =
            (max(0f, (imgW * scale.element.value - imgW) / 2f) + scale.element.value * 100 * scale.element.value)
        val maxY =
            (max(0f, (imgH * scale.element.value - imgH) / 2f) + scale.element.value * 150 * scale.element.value)
        // E.g. imgW 200 at scale 2 gives (400-200)/2 + 2*100*2 = 500, so x stays within -500..500;
        // at scale 1 the limit is 100.
        offset.element.value = Offset(
            (offset.element.value.x + dragAmount.x).coerceIn(-maxX, maxX),
            (offset.element.value.y + dragAmount.y).coerceIn(-maxY, maxY)
        )
    }
}
