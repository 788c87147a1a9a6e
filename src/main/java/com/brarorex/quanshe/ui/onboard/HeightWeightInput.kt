/*
 * Splits one combined text on slashes into separate, trimmed height and weight states.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：高/重输入，自动解析 "/" 拆分。 */
internal class HeightWeightInput(
    private val heightState: MutableState<String>,
    private val weightState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(v: String) {
        val parts = v.split("/").map { it.trim() }
        // For example, "170 / 60" gives 170 and 60; with no slash the weight becomes empty, and
        // anything after a second slash is dropped.
        heightState.value = parts.getOrElse(0) { "" }
        weightState.value = parts.getOrElse(1) { "" }
    }
}
