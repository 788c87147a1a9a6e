/*
 * Keeps at most 8 characters of MBTI input, so a 10-character entry loses its last two.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：MBTI 输入截断 8。 */
internal class MbtiInput(
    private val mbtiState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mbtiState.value = it.take(8)
    }
}
