/*
 * Uploads a picked image for a task and stores the returned URL in taskDoneImg. Any failure shows
 * a toast instead. taskBusy stays true for the whole attempt.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildPart

suspend fun uploadTaskImage(
    ctx: Context,
    uri: Uri,
    repo: AppRepository,
    taskBusy: MutableState<Boolean>,
    taskDoneImg: MutableState<String?>,
) {
    // Set before reading the file, so the busy flag covers both conversion and upload.
    taskBusy.value = true
    val part = buildPart(ctx, uri, "image")
    // Returning early skips the final reset, so busy is cleared here too.
    if (part == null) {
        Toast.makeText(ctx, "读取图片失败", Toast.LENGTH_SHORT).show()
        taskBusy.value = false
        return
    }
    repo.uploadImage(part, "image")
        .onSuccess { resp ->
            if (!resp.url.isNullOrEmpty()) {
                taskDoneImg.value = resp.url ?: ""
            } else {
                // Reached when the call succeeded but returned a null or empty URL.
                Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
            }
        }
        .onFailure { e -> Toast.makeText(ctx, errMsg(e), Toast.LENGTH_SHORT).show() }
    taskBusy.value = false
}
