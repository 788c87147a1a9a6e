/*
 * Sets a photo as the cover of the currently open album group when invoked as a no-argument
 * function. The request runs in the given coroutine scope, and the result is shown as a toast. On
 * success, reloadAlbums refreshes the shared item, group and error states, so anything reading
 * them shows the new cover.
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

/** 设为封面。 */
internal class AlbumCoverAction(
    private val scope: CoroutineScope,
    private val managePhoto: MutableState<AlbumItem?>,
    private val openGroup: MutableState<AlbumGroup?>,
    private val repo: AppRepository,
    private val url: String,
    private val ctx: Context,
    private val ownerId: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The selected photo is cleared at once, before the request starts, so it is cleared even
        // if the call later fails.
        managePhoto.value = null
        // The group id is read before launching, so the group open at click time is used even if
        // openGroup changes during the request.
        val groupId = openGroup.value?.id.orEmpty()
        scope.launch {
            // The "all" view maps to the default group
            val supaGid = if (groupId == "all") "default" else groupId
            repo.albumCover(supaGid, url)
                .onSuccess {
                    Toast.makeText(ctx, "已设为封面", Toast.LENGTH_SHORT).show()
                    // Lists are reloaded only on success; a failure leaves allItems and groups as
                    // they were.
                    reloadAlbums(repo, ownerId, allItems, groups, error)
                }
                .onFailure {
                    // If errMsg yields a blank string, the fixed "设置失败" text is shown instead.
                    Toast.makeText(ctx, it.errMsg().ifBlank { "设置失败" }, Toast.LENGTH_SHORT).show()
                }
        }
    }
}
