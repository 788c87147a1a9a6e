/*
 * Callable that cancels replying by setting the shared reply-target state to null, which the hint
 * text observes.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DetailComment

/** 清除回复目标 */
class ClearReplyAction(private val replyTo: MutableState<DetailComment?>) : () -> Unit {
    override fun invoke() {
        replyTo.value = null
    }
}
