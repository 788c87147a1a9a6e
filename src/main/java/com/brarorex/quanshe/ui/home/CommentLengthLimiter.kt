/*
 * Text-change callback that limits the shared comment input to at most 140 characters.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

/** 评论长度限制 */
class CommentLengthLimiter(private val input: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // A longer edit is dropped whole, so the field keeps its previous text.
        if (it.length <= 140) input.value = it
    }
}
