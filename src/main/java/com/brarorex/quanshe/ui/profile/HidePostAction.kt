/*
 * Hides a post from the public square or makes it public again, depending on want, and tells the
 * user the result with a toast.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.model.VisitorItem
import com.brarorex.quanshe.data.repository.AppRepository

suspend fun hidePostAction(
    pid: String,
    repo: AppRepository,
    want: Boolean,
    hideBusy: MutableState<String?>,
    ctx: Context,
    me: MutableState<MeResponse?>,
    showComplete: MutableState<Boolean>,
    prof: MutableState<ProfileResponse?>,
    photos: MutableState<List<AlbumItem>>,
    visitors: MutableState<List<VisitorItem>>,
) {
    // Marks which post is busy so its row can show progress; it is reset to null at the end after
    // either outcome.
    hideBusy.value = pid
    repo.hidePost(pid, want).onSuccess {
        Toast.makeText(ctx, if (want) "已隐藏，广场不再显示" else "已重新公开", Toast.LENGTH_SHORT).show()
        // The reload runs before hideBusy is cleared, so the busy mark stays until the refreshed
        // profile, photos and visitors are written.
        profileHomeReload(repo, me, showComplete, prof, photos, visitors)
    }.onFailure { Toast.makeText(ctx, it.errMsg().ifBlank { "操作失败" }, Toast.LENGTH_SHORT).show() }
    hideBusy.value = null
}
