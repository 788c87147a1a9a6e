/*
 * Reads the picked image Uri into an upload part, sends it through the repository under the name
 * "image", and on success stores the returned url in the shared Compose state. Each failure ends
 * in a short toast.
 */
package com.brarorex.quanshe.ui.seek

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

internal class SeekComposePickerUpload(
    private val ctx: Context,
    private val uri: Uri,
    private val repo: AppRepository,
    private val imgDelegate: MutableState<String>,
) {

    suspend fun upload() {
        val part = buildSeekPart(ctx, uri)
        // A null part means the Uri could not be read, so the method returns before making any
        // network call.
        if (part == null) {
            Toast.makeText(ctx, "读取图片失败", Toast.LENGTH_SHORT).show()
            return
        }
        repo.uploadImage(part, "image").onSuccess {
            // A successful response with a null or blank url is treated as a failure, so the state
            // keeps its previous value.
            if (!it.url.isNullOrBlank()) {
                imgDelegate.value = it.url ?: ""
            } else {
                Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
            }
        }.onFailure {
            Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
        }
    }
}
