package com.brarorex.quanshe.ui.media

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * Click handler that starts poster generation for index idx. firstImgUrl may be null, and it is
 * passed on unchanged.
 */
internal class PosterGenerateAction(
    private val idx: Int,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val inviteLink: String,
    private val inviteCode: String,
    private val firstImgUrl: String?,
    private val ctx: Context,
    private val text: String,
    private val author: String,
    private val attr: String,
    private val wm: String,
    private val previewBmp: MutableState<Bitmap?>
) : () -> Unit {
    override fun invoke() {
        // Ignore taps while a poster is still being generated
        if (busy.value) return
        // The busy flag and scope are handed to generatePoster, so this call only starts the work.
        generatePoster(scope, busy, inviteLink, inviteCode, firstImgUrl, ctx, text, author, attr, wm, previewBmp, idx)
    }
}
