/*
 * Text-change callback that stores the new text only when it has at most 500 characters.
 */
package com.brarorex.quanshe.ui.treehole

import androidx.compose.runtime.MutableState

private class ComposeTextLimiter(
    private val composeText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        if (text.length <= 500) composeText.value = text
    }
}
