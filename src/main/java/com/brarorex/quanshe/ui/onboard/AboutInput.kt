/*
 * Stores edited About text into the shared state, keeping only its first 120 characters.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：About 输入截断 120。 */
internal class AboutInput(
    private val aboutState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        aboutState.value = it.take(120)
    }
}
