/*
 * Sets the photo at url to the visibility "circle" from the photo management dialog. The selected
 * photo is cleared first, then a coroutine in scope calls albumVisibility. On success a short
 * Toast is shown and reloadAlbums refreshes allItems, groups and error for anon. On failure a
 * Toast shows the error text.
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

/** 照片管理弹窗：设为圈内限定 —— 关闭弹窗 + 设置可见性为 circle + 提示 + 刷新相册列表。 */
internal class CircleVisibilityClick(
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
        // This is cleared synchronously before the request starts, so the selection is gone even
        // if the call later fails.
        managePhoto.value = null
        scope.launch {
            repo.albumVisibility(url, "circle")
                .onSuccess {
                    Toast.makeText(ctx, "已设为圈内限定", Toast.LENGTH_SHORT).show()
                    reloadAlbums(repo, anon, allItems, groups, error)
                }
                .onFailure {
                    val m = it.errMsg()
                    Toast.makeText(ctx, m.ifBlank { null } ?: "操作失败", Toast.LENGTH_SHORT).show()
                }
        }
    }
}
