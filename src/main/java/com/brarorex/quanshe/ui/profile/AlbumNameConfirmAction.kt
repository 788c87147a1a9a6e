/*
 * Saves the name typed in the naming dialog. It reads and trims text, closes the dialog, then in a
 * coroutine either creates an album or renames the open group. The choice depends on whether title
 * starts with "新建". Success shows a toast and calls reloadAlbums; failure shows errMsg or a
 * fallback text.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.launch

/** 弹窗确认 → 调用重命名 / 创建接口，成功后刷新列表 */
internal class AlbumNameConfirmAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val text: MutableState<String>,
    private val nameDialog: MutableState<Pair<String, String>?>,
    private val title: String,
    private val repo: AppRepository,
    private val openGroup: MutableState<AlbumGroup?>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val ctx: android.content.Context,
    private val userId: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val n = readNameText(text).trim()
        // A blank name returns early and leaves the dialog open. For example, "   " trims to an
        // empty string.
        if (n.isBlank()) return
        setNameDialog(nameDialog, null)

        scope.launch {
            val group = readOpenGroup(openGroup)

            val id = group?.id
            val r =
                if (title.startsWith("新建")) repo.albumCreate(n)
                else {
                    // The rename target is looked up by id in the current groups list. If there is
                    // no open group, or its id is not in that list, gid stays null and no request
                    // is sent.
                    val g = readGroups(groups).firstOrNull { it.id == id }
                    val gid = g?.id
                    if (gid == null) null else repo.albumRename(gid, n)
                }
            // A null result means no request was made, so no toast of either kind appears.
            if (r == null) return@launch
            if (r.isSuccess) {
                android.widget.Toast.makeText(ctx, "已保存", android.widget.Toast.LENGTH_SHORT)
                    .show()
                reloadAlbums(repo, userId, allItems, groups, error)
            }
            r.exceptionOrNull()?.let {
                android.widget.Toast.makeText(
                    ctx,
                    errMsg(it).ifBlank { null } ?: "保存失败",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
