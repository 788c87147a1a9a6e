/*
 * Copies the selected gender value unchanged into the shared state on each call.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：性别选择。 */
internal class GenderInput(
    private val genderState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        genderState.value = it
    }
}
