/*
 * Passes the poster, a timestamped file name and invite text built from the code and link to
 * sharePoster. It then clears the preview and dismisses without checking any result.
 */
package com.brarorex.quanshe.ui.media

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

internal class PosterShareAction(
    private val ctx: Context,
    private val bmp: Bitmap,
    private val inviteCode: String,
    private val inviteLink: String,
    private val onDismiss: () -> Unit,
    private val previewBmp: MutableState<Bitmap?>
) : () -> Unit {
    override fun invoke() {
        val ctxNN = ctx
        val bmpNN = bmp
        sharePoster(ctxNN, bmpNN, "poster_%d.jpg".format(System.currentTimeMillis()),
            GlSlogan.invite(inviteCode, inviteLink))
        previewBmp.value = null
        onDismiss()
    }
}
