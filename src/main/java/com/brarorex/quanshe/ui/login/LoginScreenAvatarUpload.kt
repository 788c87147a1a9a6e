package com.brarorex.quanshe.ui.login

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildAvatarPart

/**
 * Step: build the avatar part from the picked photo and upload it, updating the
 * error, url and uploading flags. A failed upload clears the picked photo.
 */
internal suspend fun loginScreenAvatarUpload(
    context: Context,
    uri: Uri,
    repo: AppRepository,
    regAvatarUploading: MutableState<Boolean>,
    error: MutableState<String>,
    regAvatarUrl: MutableState<String>,
    regAvatarUri: MutableState<Uri?>,
) {
    // Set before the part is built so the flag covers the whole step; both return paths below
    // clear it.
    regAvatarUploading.value = true
    val part = buildAvatarPart(context, uri)
    if (part == null) {
        error.value = "读不到这张图，换一张 JPG / PNG 照片再试"
        regAvatarUploading.value = false
        return
    }
    repo.uploadImage(part)
        .onSuccess {
            // A missing or blank url counts as failure but, unlike a failed call, keeps the picked
            // photo.
            val url = it.url ?: ""
            if (url.isNotBlank()) {
                regAvatarUrl.value = url
            } else {
                error.value = "头像上传失败，请重试"
            }
        }
        .onFailure {
            regAvatarUri.value = null
            error.value = "头像上传失败，点按头像重试：${it.message ?: "请检查网络"}"
        }
    regAvatarUploading.value = false
}
