/*
 * Makes one photo public on the wall when invoked. It sets its visibility through the repository
 * inside the given coroutine scope. On success it shows a confirmation toast and calls
 * reloadAlbums to refresh the shared item, group and error states. On failure it only shows a
 * toast.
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

/** 公开上墙。 */
internal class AlbumWallAction(
    private val scope: CoroutineScope,
    private val managePhoto: MutableState<AlbumItem?>,
    private val repo: AppRepository,
    private val url: String,
    private val ctx: Context,
    private val ownerId: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The selection is cleared before the request, whatever the outcome.
        managePhoto.value = null
        scope.launch {
            // Only the "wall" visibility value is ever sent from here, so this action cannot make
            // a photo private again.
            repo.albumVisibility(url, "wall")
                .onSuccess {
                    Toast.makeText(ctx, "已公开上墙", Toast.LENGTH_SHORT).show()
                    reloadAlbums(repo, ownerId, allItems, groups, error)
                }
                .onFailure {
                    // Falls back to "操作失败" when errMsg is blank.
                    Toast.makeText(ctx, it.errMsg().ifBlank { "操作失败" }, Toast.LENGTH_SHORT).show()
                }
        }
    }
}
