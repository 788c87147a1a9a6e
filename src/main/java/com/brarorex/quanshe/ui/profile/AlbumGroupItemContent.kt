/*
 * Renders one album as a tappable row showing an icon, the album name (or "相册" when it has none)
 * and its photo count, and moves the given item into that album when tapped. The tap launches a
 * coroutine on the caller's scope that calls the repository and then writes the outcome back
 * through the MutableState holders passed in. The move selection, the cached item list and the
 * error message therefore belong to the caller, and this row only reads and updates them.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AlbumGroupItemContent(
    group: AlbumGroup,
    scope: CoroutineScope,
    moveTarget: MutableState<AlbumItem?>,
    repo: AppRepository,
    item: AlbumItem,
    ctx: Context,
    anon: String,
    allItems: MutableState<List<AlbumItem>>,
    groups: MutableState<List<AlbumGroup>>,
    error: MutableState<String?>,
) {
    // 相册标签
    val title = group.name ?: "相册"
    // 点击该相册，把 item 移动到该相册
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .clickable(
                onClick = {
                    scope.launch {
                        // On success the move target is cleared and the local list is patched in
                        // place without a refetch. On failure `moveTarget` stays set and `error`
                        // gets the exception message, or the exception itself as text when it has none.
                        repo.updateAlbumItemGroup(item.url, group.id)
                            .onSuccess {
                                // Setting this to null means no item is waiting for a move any
                                // more.
                                moveTarget.value = null
                                // Every entry whose url equals the moved item's url gets its album
                                // replaced by the group id, and all other entries are kept as they
                                // are. Assigning a new list, rather than changing the old one,
                                // gives readers of the state a new value to react to.
                                allItems.value = allItems.value.map { current ->
                                    if (current.url == item.url) {
                                        current.copy(album = group.id)
                                    } else {
                                        current
                                    }
                                }
                            }
                            .onFailure { e ->
                                error.value = e.message ?: e.toString()
                            }
                    }
                }
            )
            .padding(horizontal = 10.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription, accessibility services skip the icon and rely on the
        // title text next to it.
        androidx.compose.material3.Icon(
            imageVector = Icons.Filled.PhotoLibrary,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = TextSecondary,
        )
        Spacer(Modifier.width(10.dp))
        // The weight of 1f makes the title take all the width left over, which pushes the count to
        // the right edge of the row.
        androidx.compose.material3.Text(
            text = title,
            color = TextPrimary,
            fontSize = 14.sp,
            modifier = Modifier.weight(1f),
        )
        // A missing count is shown as "0 张".
        val count = group.count ?: 0
        androidx.compose.material3.Text(
            text = "$count 张",
            color = TextSecondary,
            fontSize = 11.sp,
        )
    }
}
