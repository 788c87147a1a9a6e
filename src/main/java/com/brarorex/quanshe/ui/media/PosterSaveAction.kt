/*
 * Saves the poster to the gallery under a timestamped file name and shows a toast with the
 * outcome. It then clears the preview and dismisses, whether or not the save succeeded.
 */
package com.brarorex.quanshe.ui.media

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast

import androidx.compose.runtime.MutableState

internal class PosterSaveAction(
    private val ctx: Context,
    private val bmp: Bitmap,
    private val onDismiss: () -> Unit,
    private val previewBmp: MutableState<Bitmap?>
) : () -> Unit {
    override fun invoke() {
        val ctxNN = ctx
        val bmpNN = bmp
        // The millisecond timestamp makes the file names differ between saves made at different
        // moments.
        val okSave = saveImageToGallery(ctxNN, bmpNN, "gleipnir_%d.jpg".format(System.currentTimeMillis()))
        Toast.makeText(ctx, if (okSave) "已保存到相册" else "保存失败，请检查存储权限", Toast.LENGTH_SHORT).show()
        // Clear the preview before closing the dialog
        previewBmp.value = null
        onDismiss()
    }
}
