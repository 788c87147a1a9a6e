package com.brarorex.quanshe.ui.media

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.ui.util.fullUrl

internal class VideoShareAction(private val ctx: Context, private val url: MutableState<kotlin.String?>) : () -> Unit {
    override fun invoke() {
        val ctxNN = ctx
        // url is read at tap time, so the latest generated video link is shared.
        val full = fullUrl(url.value)
        // Fall back to the raw URL when it cannot be made absolute
        shareText(ctxNN, "我在 Gleipnir 发了一帖，来看 ▶ " + (full ?: url.value))
    }
}
