/*
 * Uploads a picked image as the new avatar and toggles the uploading flag around the work, showing
 * a toast for each outcome. On success it first patches the cached me and profile with the
 * returned URL, then refetches both.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.buildAvatarPart
import com.brarorex.quanshe.ui.util.buildPart

internal suspend fun pickAvatarUpload(
    ctx: Context,
    uri: Uri,
    repo: AppRepository,
    uploadingAvatar: MutableState<Boolean>,
    me: MutableState<MeResponse?>,
    prof: MutableState<ProfileResponse?>,
) {
    uploadingAvatar.value = true
    // Fall back to a generic image part when the avatar-specific one can't be built.
    val up = buildAvatarPart(ctx, uri) ?: buildPart(ctx, uri, "image")
    if (up == null) {
        Toast.makeText(ctx, "读不到这张图，换一张 JPG / PNG 再试", Toast.LENGTH_SHORT).show()
        uploadingAvatar.value = false
        return
    }
    val r = repo.updateAvatar(up)
    // A failed call, a null body or a null avatar all become "", so only a non-blank URL counts as
    // an update.
    val gotUrl = r.getOrNull()?.avatar?.orEmpty().orEmpty()
    if (r.isSuccess && gotUrl.isNotBlank()) {
        me.value = me.value?.copy(avatar = gotUrl)
        prof.value = prof.value?.copy(avatar = gotUrl)
        Toast.makeText(ctx, "头像已更新", Toast.LENGTH_SHORT).show()
        val meR = repo.me()
        // If a refetch fails, the locally patched value stays rather than being cleared.
        if (meR.isSuccess) me.value = meR.getOrNull()
        val profR = repo.profile()
        if (profR.isSuccess) prof.value = profR.getOrNull()
    } else if (r.isSuccess) {
        Toast.makeText(ctx, "上传失败", Toast.LENGTH_SHORT).show()
    } else {
        r.exceptionOrNull()?.let {
            // A blank message falls back to the generic failure text.
            val hit = errMsg(it).ifBlank { "上传失败" }
            Toast.makeText(ctx, hit, Toast.LENGTH_SHORT).show()
        }
    }
    // Every path except the unreadable-image return reaches this, and that return resets the flag
    // itself.
    uploadingAvatar.value = false
}
