/*
 * Deletes an album group when invoked. It closes the manage menu, then runs the repository delete
 * in a coroutine on the given scope and reports the result with a short toast. On success it calls
 * reloadAlbums, which gets allItems, groups and error.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.launch

/** 删相册 → 提交删除，照片回默认相册 */
internal class AlbumGroupDeleteAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val manageGroup: MutableState<AlbumGroup?>,
    private val repo: AppRepository,
    private val group: AlbumGroup,
    private val ctx: android.content.Context,
    private val userId: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The menu is cleared before the request starts, so it closes even when the delete later
        // fails.
        setManageGroup(manageGroup, null)
        scope.launch {
            val r = repo.albumGroupDelete(group.id)
            if (r.isSuccess) {
                android.widget.Toast.makeText(
                    ctx,
                    "已删除，照片移回默认相册",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
                reloadAlbums(repo, userId, allItems, groups, error)
            }
            // This runs only for a failed result. A blank errMsg text falls back to the fixed
            // failure message.
            r.exceptionOrNull()?.let {
                android.widget.Toast.makeText(
                    ctx,
                    errMsg(it).ifBlank { null } ?: "删除失败",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
