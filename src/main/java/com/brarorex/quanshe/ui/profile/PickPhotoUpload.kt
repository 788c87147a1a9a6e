/*
 * Uploads a picked image and adds it to the user's album. The image becomes a multipart part and
 * is uploaded, and the returned URL is passed to albumAdd. On success both the album list and the
 * profile are fetched again into the shared photos and prof states. The uploadingPhoto flag is set
 * for the whole call and cleared on every normal exit.
 */
package com.brarorex.quanshe.ui.profile

import android.net.Uri
import android.widget.Toast

import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildAvatarPart
import com.brarorex.quanshe.ui.util.buildPart

internal class PickPhotoUpload(
    private val ctx: android.content.Context,
    private val uri: Uri,
    private val repo: AppRepository,
    private val uploadingPhoto: androidx.compose.runtime.MutableState<Boolean>,
    private val photos: androidx.compose.runtime.MutableState<List<AlbumItem>>,
    private val prof: androidx.compose.runtime.MutableState<ProfileResponse?>,
) {
    suspend fun upload() {
        uploadingPhoto.value = true
        // buildPart with "image" is the fallback only when buildAvatarPart returns null.
        val part = buildAvatarPart(ctx, uri) ?: buildPart(ctx, uri, "image")
        if (part == null) {
            Toast.makeText(ctx, "读不到这张图，换一张 JPG / PNG 再试", Toast.LENGTH_SHORT).show()
            // The flag must be cleared here because this return skips the final reset.
            uploadingPhoto.value = false
            return
        }
        repo.uploadImage(part).fold(
            { res ->
                val url = res.url ?: ""
                // Both a null and an empty URL end here, because null has already become "".
                if (url.isBlank()) {
                    Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
                } else {
                    // Only success matters here; the albumAdd response value itself is not used.
                    repo.albumAdd(url).fold(
                        { _ ->
                            Toast.makeText(ctx, "已上传，别人也能看到啦", Toast.LENGTH_SHORT).show()
                            // Null items become an empty list, so photos always holds a list. A
                            // failed reload leaves the old list.
                            repo.album().onSuccess { albumRes -> photos.value = (albumRes.items ?: emptyList()) }
                            // A failed profile reload is ignored, and prof keeps its previous
                            // value.
                            repo.profile().onSuccess { prof.value = it }
                        },
                        { e -> Toast.makeText(ctx, errMsg(e).ifBlank { "加入相册失败" }, Toast.LENGTH_SHORT).show() },
                    )
                }
            },
            { e -> Toast.makeText(ctx, errMsg(e).ifBlank { "上传失败" }, Toast.LENGTH_SHORT).show() },
        )
        // This runs after every fold outcome, including both error branches.
        uploadingPhoto.value = false
    }
}
