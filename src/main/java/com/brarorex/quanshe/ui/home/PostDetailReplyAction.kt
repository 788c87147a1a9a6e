/*
 * When invoked, sets the shared replyTo state to the comment captured at construction.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DetailComment

internal class PostDetailReplyAction(
    private val c: DetailComment,
    private val replyTo: MutableState<DetailComment?>,
) : () -> Unit {
    override fun invoke() {
        replyTo.value = c
    }
}
