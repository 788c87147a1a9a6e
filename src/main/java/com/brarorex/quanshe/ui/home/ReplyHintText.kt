/*
 * Composable placeholder for the comment field that switches text based on the reply target.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DetailComment

/** 回复提示文字 */
@Composable
fun ReplyHintText(replyTo: MutableState<DetailComment?>) {
    // While replying, it shows the reply prefix and the target's anon name, with an empty name if
    // anon is null.
    Text(replyTo.value?.let { "回复 ${it.anon ?: ""}" } ?: "说点什么…")
}
