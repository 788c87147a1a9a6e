/*
 * Toggles the starred (featured) flag of one photo when invoked, then shows a toast and, on
 * success, reloads the shared album states. It works like the cover and wall actions: it clears
 * the selection, launches the repository call in the scope, and reports the result.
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

/** 星标（精选）。 */
internal class AlbumStarAction(
    private val scope: CoroutineScope,
    private val managePhoto: MutableState<AlbumItem?>,
    private val repo: AppRepository,
    private val url: String,
    private val item: AlbumItem,
    private val ctx: Context,
    private val ownerId: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        managePhoto.value = null
        scope.launch {
            // A null star counts as unstarred, so null or false sends true, and true sends false.
            repo.albumStar(url, item.star != true)
                .onSuccess {
                    // The message uses the star value from before the request, e.g. star == true
                    // sends false and shows "已取消精选".
                    Toast.makeText(ctx, if (item.star == true) "已取消精选" else "已设为主页精选", Toast.LENGTH_SHORT).show()
                    reloadAlbums(repo, ownerId, allItems, groups, error)
                }
                .onFailure {
                    // A blank error message falls back to "操作失败".
                    Toast.makeText(ctx, it.errMsg().ifBlank { "操作失败" }, Toast.LENGTH_SHORT).show()
                }
        }
    }
}
