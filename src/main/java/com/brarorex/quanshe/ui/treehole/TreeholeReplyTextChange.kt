/*
 * String callback that stores each value it receives in replyText, replacing the previous one.
 */
package com.brarorex.quanshe.ui.treehole

import androidx.compose.runtime.MutableState

private class TreeholeReplyTextChange(private val replyText: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        replyText.value = it
    }
}
