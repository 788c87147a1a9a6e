/*
 * Marks comment k as the reply target by storing it in the shared replyTo state, overwriting any
 * earlier target.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DetailComment

internal class PostDetailReplyToAction(
    val k: DetailComment,
    val replyTo: MutableState<DetailComment?>,
) : Function0<Unit> {
    override fun invoke() {
        replyTo.value = k
    }
}
