/*
 * Stores the two reported values as Rational(p1, p2) in vidSize, for example 1920 and 1080. A zero
 * or negative value leaves vidSize unchanged.
 */
package com.brarorex.quanshe.ui.home

import android.util.Rational
import androidx.compose.runtime.MutableState

internal class VideoSizeChanged(
    private val vidSize: MutableState<Rational>
) : (Int, Int) -> Unit{
    override fun invoke(p1: Int, p2: Int) {
        if (p1 > 0 && p2 > 0) vidSize.value = Rational(
            p1,
            p2
        )
    }
}
