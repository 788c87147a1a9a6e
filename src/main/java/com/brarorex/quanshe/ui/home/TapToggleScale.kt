/*
 * On double tap, a scale above 1 resets to 1, and any other scale becomes 2.5.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

class TapToggleScale(
    private val scale: MutableState<Float>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Example: 1.0 becomes 2.5, while 2.5 or 1.3 become 1.0; the tap offset is ignored.
        val next = if (scale.value > 1f) 1f else 2.5f
        scale.value = next
    }
}
