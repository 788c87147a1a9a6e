/*
 * Provides the two steps for moving an album photo into another group. The function clears
 * managePhoto and stores the photo in moveTarget. The class later clears moveTarget and asks the
 * repository to move the photo's url into the chosen group. It then shows a toast; only on success
 * does it call reloadAlbums with the shared item, group and error states.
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

internal class AlbumMoveAction(
    private val scope: CoroutineScope,
    private val moveTarget: MutableState<AlbumItem?>,
    private val repository: AppRepository,
    private val item: AlbumItem,
    private val group: AlbumGroup,
    private val context: Context,
    private val ownerId: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Cleared before launching, so the target is reset whether or not the move succeeds.
        moveTarget.value = null
        scope.launch {
            // A null url or group id is sent as an empty string.
            repository.albumMove(item.url.orEmpty(), group.id.orEmpty())
                .onSuccess {
                    Toast.makeText(context, "已移动到「${group.name}」", Toast.LENGTH_SHORT).show()
                    reloadAlbums(repository, ownerId, allItems, groups, error)
                }
                .onFailure {
                    // Falls back to a generic failure text when the error message is blank.
                    Toast.makeText(context, it.errMsg().ifBlank { "移动失败" }, Toast.LENGTH_SHORT).show()
                }
        }
    }
}

/** 移动照片。 */
internal fun AlbumMoveAction(
    item: AlbumItem,
    managePhoto: MutableState<AlbumItem?>,
    moveTarget: MutableState<AlbumItem?>,
): () -> Unit = object : () -> Unit {
    override fun invoke() {
        managePhoto.value = null
        moveTarget.value = item
    }
}
