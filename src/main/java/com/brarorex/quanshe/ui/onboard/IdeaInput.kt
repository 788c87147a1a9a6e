/*
 * Stores edited idea text into the shared state, keeping only its first 300 characters.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

/** 闭包：Idea 输入截断 300。 */
internal class IdeaInput(
    private val ideaState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        ideaState.value = it.take(300)
    }
}
