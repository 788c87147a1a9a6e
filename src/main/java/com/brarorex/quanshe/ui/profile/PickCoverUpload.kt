/*
 * Uploads a picked image and makes it the profile cover. The image is turned into a multipart part
 * and uploaded, and the returned URL is sent to updateHome. On success the shared prof state gets
 * the new cover, and then the full profile is fetched again. The uploadingCover flag is set for
 * the whole call and cleared on every normal exit.
 */
package com.brarorex.quanshe.ui.profile

import android.net.Uri
import android.widget.Toast

import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildAvatarPart
import com.brarorex.quanshe.ui.util.buildPart

internal class PickCoverUpload(
    private val ctx: android.content.Context,
    private val uri: Uri,
    private val repo: AppRepository,
    private val uploadingCover: androidx.compose.runtime.MutableState<Boolean>,
    private val prof: androidx.compose.runtime.MutableState<ProfileResponse?>,
) {
    suspend fun upload() {
        uploadingCover.value = true
        // buildPart with "image" is tried only when buildAvatarPart gives null, and the upload
        // stops only if both give null.
        val part = buildAvatarPart(ctx, uri) ?: buildPart(ctx, uri, "image")
        if (part == null) {
            Toast.makeText(ctx, "读不到这张图，换一张 JPG / PNG 再试", Toast.LENGTH_SHORT).show()
            // The flag is cleared here because this early return skips the reset at the end.
            uploadingCover.value = false
            return
        }
        repo.uploadImage(part).fold(
            { res ->
                val url = res.url ?: ""
                // A null url has already become "", so this single check covers both a missing URL
                // and an empty one.
                if (url.isBlank()) {
                    Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
                } else {
                    repo.updateHome(url).fold(
                        { home ->
                            val cur = prof.value
                            // The server's cover is preferred over the uploaded url. If no profile
                            // is loaded yet, prof stays null.
                            prof.value = cur?.copy(cover = home.cover ?: url)
                            Toast.makeText(ctx, "封面已更新", Toast.LENGTH_SHORT).show()
                            // Any copy is then replaced by a fresh profile. If that fetch fails,
                            // prof keeps the value set above.
                            repo.profile().onSuccess { prof.value = it }
                        },
                        { e -> Toast.makeText(ctx, errMsg(e).ifBlank { "设置封面失败" }, Toast.LENGTH_SHORT).show() },
                    )
                }
            },
            { e -> Toast.makeText(ctx, errMsg(e).ifBlank { "上传失败" }, Toast.LENGTH_SHORT).show() },
        )
        // This runs after every fold outcome: success, a blank URL, or either error.
        uploadingCover.value = false
    }
}
