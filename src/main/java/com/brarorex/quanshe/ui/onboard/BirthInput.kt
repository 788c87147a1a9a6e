/*
 * Copies each birthday edit unchanged into the shared state; no date parsing happens here.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：生日输入。 */
internal class BirthInput(
    private val birthState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        birthState.value = it
    }
}
