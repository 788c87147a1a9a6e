package com.brarorex.quanshe.ui.media

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Wraps the start of video generation as a no-argument callback by forwarding the image list,
 * scope, repository, qr flag and all state holders unchanged to startVideoGen.
 */
internal class VideoGenStartAction(
    private val images: List<kotlin.String>,
    private val ctx: Context,
    private val scope: CoroutineScope,
    private val state: MutableState<kotlin.String>,
    private val pct: MutableState<Int>,
    private val repo: AppRepository,
    private val qr: Boolean,
    private val text: MutableState<kotlin.String>,
    private val template: MutableState<kotlin.String>,
    private val err: MutableState<kotlin.String>,
    private val url: MutableState<kotlin.String>
) : Function0<Unit> {
    /**
     * The MutableState fields are shared with the caller, so any value startVideoGen writes to
     * state, pct, err or url is seen by whoever owns those holders.
     */
    override fun invoke() {
        startVideoGen(
            images, ctx, scope,
            state, pct, repo, qr,
            text, template,
            err, url)
    }
}
