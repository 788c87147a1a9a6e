/*
 * Copies each hobbies edit unchanged into the shared state, replacing the previous text.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：爱好输入。 */
internal class HobbiesInput(
    private val hobbiesState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        hobbiesState.value = it
    }
}
