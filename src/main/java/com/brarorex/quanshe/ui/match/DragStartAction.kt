/*
 * Marks a drag as in progress by setting the shared dragging flag; the touch offset is ignored.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DragStartAction(
    private val dragging: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        dragging.value = true
    }
}
