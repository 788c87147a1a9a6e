/*
 * Uploads a recorded file through the upload endpoint tagged "voice" and then publishes the
 * returned URL as a voice card with secState's current value. Each failure shows a short toast.
 * Only a successful publish calls onChanged(true). The uploading flag is reset at the end.
 */
package com.brarorex.quanshe.ui.match

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import java.io.File
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

/** 上传录音并发布语音名片。 */
internal suspend fun uploadVoiceCard(
    file: File,
    repo: AppRepository,
    ctx: Context,
    secState: MutableIntState,
    onChanged: (Boolean) -> Unit,
    uploadingState: MutableState<Boolean>,
) {
    try {
        val mt = "audio/mp4".toMediaTypeOrNull()
        // Sends the file under the form field "file", using the file's own name and an audio/mp4
        // content type.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody(mt))
        val res = repo.uploadImage(part, "voice")
        res.onSuccess { up ->
            val url = up.url
            // An upload that succeeds but returns a null or blank URL counts as a failed upload,
            // because there is nothing to publish.
            if (url.isNullOrBlank()) {
                Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
            } else {
                repo.voiceCardPublish(url, secState.intValue)
                    .onSuccess {
                        Toast.makeText(ctx, "已挂出去", Toast.LENGTH_SHORT).show()
                        onChanged(true)
                    }
                    .onFailure { e ->
                        val m = errMsg(e)
                        // Server error text is preferred, and a blank message falls back to the
                        // generic publish-failure text.
                        Toast.makeText(ctx, m.ifBlank { "发布失败" }, Toast.LENGTH_SHORT).show()
                    }
            }
        }
        // A failed upload shows the same text as a blank URL.
        res.onFailure {
            Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Exceptions thrown while building the request, or thrown inside the result callbacks,
        // also end here.
        Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
    }
    // Runs after success and after every caught failure, so a caller that set the flag to true
    // before calling sees it cleared.
    uploadingState.value = false
}
