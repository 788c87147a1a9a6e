/*
 * Adds each horizontal drag movement to a shared offset, which the release handler reads and then
 * resets.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class SwipeCardDrag(
    private val dragX: androidx.compose.runtime.MutableState<Float>,
) : (PointerInputChange, Offset) -> Unit {
    override operator fun invoke(
        change: PointerInputChange,
        offset: Offset,
    ) {
        // Marks this movement as consumed so other pointer handlers treat it as already handled.
        change.consume()
        dragX.value = dragX.value + offset.x
    }
}
