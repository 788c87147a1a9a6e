/*
 * Removes the photo at url from the album. The selected photo is cleared, then a coroutine in
 * scope calls albumRemove. Success shows a Toast and calls reloadAlbums to refresh allItems,
 * groups and error. Failure shows the error message, or a fixed fallback when that message is
 * blank.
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

/** 照片管理弹窗：从相册移除 —— 关闭弹窗 + 移除照片 + 提示 + 刷新相册列表。 */
internal class RemovePhotoClick(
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
        // This is cleared before launching, so the dialog state no longer points at the photo
        // while the removal is in flight.
        managePhoto.value = null
        scope.launch {
            repo.albumRemove(url)
                .onSuccess {
                    Toast.makeText(ctx, "已移除", Toast.LENGTH_SHORT).show()
                    reloadAlbums(repo, anon, allItems, groups, error)
                }
                .onFailure {
                    val m = it.errMsg()
                    Toast.makeText(ctx, m.ifBlank { null } ?: "删除失败", Toast.LENGTH_SHORT).show()
                }
        }
    }
}
