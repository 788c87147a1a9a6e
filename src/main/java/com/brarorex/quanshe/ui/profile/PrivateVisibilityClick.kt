/*
 * Follows the same flow as the circle action but sends "private". It clears the selected photo,
 * launches a coroutine in scope and calls albumVisibility. On success it shows a Toast and runs
 * reloadAlbums, and on failure it shows a Toast with the error.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 照片管理弹窗：设为私密 —— 关闭弹窗 + 设置可见性为 private + 提示 + 刷新相册列表。 */
internal class PrivateVisibilityClick(
    private val scope: CoroutineScope,
    private val managePhoto: MutableState<AlbumItem?>,
    private val repo: AppRepository,
    private val url: String,
    private val ctx: Context,
    private val anon: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        managePhoto.value = null
        scope.launch {
            repo.albumVisibility(url, "private")
                .onSuccess {
                    Toast.makeText(ctx, "已设为私密", Toast.LENGTH_SHORT).show()
                    // The reload runs only after a successful change, so a failed call leaves
                    // allItems and groups untouched here.
                    reloadAlbums(repo, anon, allItems, groups, error)
                }
                .onFailure {
                    val m = it.errMsg()
                    // ifBlank turns an empty or whitespace-only message into null, so the elvis
                    // operator falls back to the fixed failure text; for example, m = " " shows
                    // the fallback.
                    Toast.makeText(ctx, m.ifBlank { null } ?: "操作失败", Toast.LENGTH_SHORT).show()
                }
        }
    }
}
