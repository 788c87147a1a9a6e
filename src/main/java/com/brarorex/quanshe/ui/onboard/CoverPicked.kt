/*
 * Bound to one photo value u when built; invoking it makes u the cover.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：选中一张照片设为封面。 */
internal class CoverPicked(
    private val u: String,
    private val coverState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        coverState.value = u
    }
}
