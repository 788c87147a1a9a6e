/*
 * Copies each "since" edit unchanged into the shared state, replacing the previous value.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：入圈时间输入。 */
internal class SinceInput(
    private val sinceState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        sinceState.value = it
    }
}
