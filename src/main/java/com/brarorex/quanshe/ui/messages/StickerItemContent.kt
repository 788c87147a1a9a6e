/*
 * Renders one cell of a sticker grid as a composable that receives the grid item scope and an
 * index into items, where each pair holds an address and a description. A tap passes the raw
 * address to onPick. A long press depends on the shared tab value: on tab 0 it records the address
 * in delTarget, and on any other tab it asks the repository to add the sticker, then refreshes
 * myStickers and clears loading. The image is loaded from the address after passing it through
 * fullUrl, and the rounded box stays empty when that returns null.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 表情网格中的单个表情：点击选中，长按删除或收藏
class StickerItemContent(
    private val items: List<Pair<String, String>>,
    private val onPick: (String) -> Unit,
    private val scope: CoroutineScope,
    private val tab: MutableState<Int>,
    private val delTarget: MutableState<String?>,
    private val repo: AppRepository,
    private val ctx: Context,
    private val loading: MutableState<Boolean>,
    private val myStickers: MutableState<List<String>>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(gridScope: LazyGridItemScope, index: Int) {
        // The index must be a valid position in items, or this lookup throws.
        val p = items[index]
        val u = p.first
        val desc = p.second
        val full = fullUrl(u)
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(10.dp))
                .background(surfaceDarker)
                .combinedClickable(
                    // 长按：tab 0 标记为待删除；其他 tab 收藏此表情
                    onLongClick = {
                        if (tab.value == 0) {
                            // This branch does not delete anything; it only stores the address in
                            // delTarget.
                            delTarget.value = u
                        } else {
                            scope.launch {
                                // On failure, the toast shows the error message, or a fixed
                                // fallback text when that message is blank.
                                repo.stickerAdd(u).onSuccess {
                                    Toast.makeText(ctx, "已收藏到我的表情", Toast.LENGTH_SHORT).show()
                                    // After a successful add, the list is reloaded in a separate
                                    // coroutine. If the reload fails, the error is ignored and
                                    // loading keeps its current value.
                                    scope.launch {
                                        repo.stickerList()
                                            .onSuccess { myStickers.value = it; loading.value = false }
                                            .onFailure {}
                                    }
                                }.onFailure { e ->
                                    Toast.makeText(ctx, e.errMsg().ifBlank { "收藏失败" }, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    },
                    onClick = { onPick(u) },
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (full != null) AsyncImage(
                model = full,
                contentDescription = desc.ifBlank { "表情" },
                modifier = Modifier.fillMaxSize().padding(2.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
