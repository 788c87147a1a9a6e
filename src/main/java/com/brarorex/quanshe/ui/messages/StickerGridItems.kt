package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 表情包 tab 分页网格的 items 块。
 */
@OptIn(ExperimentalFoundationApi::class)
internal fun LazyGridScope.StickerGridItems(
    items: List<Pair<String, String>>,
    tab: MutableState<Int>,
    onPick: (String) -> Unit,
    scope: CoroutineScope,
    delTarget: MutableState<String?>,
    repo: AppRepository,
    ctx: Context,
    loading: MutableState<Boolean>,
    myStickers: MutableState<List<String>>,
) {
    // Adds one cell for each (url, key) pair. Tapping a cell passes the url to onPick, and a long
    // press marks the sticker as used and then refreshes the list. The item key includes the
    // current tab, so the same sticker key gets a distinct item key on each tab. For example, key
    // "abc" becomes "s_0_abc" on tab 0 and "s_1_abc" on tab 1.
    itemsIndexed(
        items = items,
        key = { _, (_, k) -> "s_${tab.value}_$k" },
    ) { _, (url, key) ->
        Box(
            Modifier
                .size(AvatarPX.Lg)
                .clip(RoundedCornerShape(AvatarPX.RadiusMd))
                .background(Style.ChatSurface)
                .combinedClickable(
                    onClick = { onPick(url) },
                    onLongClick = {
                        scope.launch {
                            // The list is refreshed only on success. On failure, errMsg's text is
                            // shown, or a generic message when that text is blank.
                            val r = repo.stickerUse(key)
                            if (r.isSuccess) refreshStickers(scope, repo, loading, myStickers)
                            r.exceptionOrNull()?.let { e ->
                                Toast.makeText(ctx, errMsg(e).ifBlank { "操作失败" }, Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                ),
        ) {
            // The image model comes from imageModel with the context and url. Crop fills the
            // square cell without distortion, and low filter quality is used when scaling.
            AsyncImage(
                model = imageModel(ctx, url),
                contentDescription = "发送表情",
                contentScale = ContentScale.Crop,
                filterQuality = FilterQuality.Low,
                modifier = Modifier.fillMaxSize(),
            )
            // Only tab 1 shows the overlay. Both a click and a long click on it just store the key
            // in delTarget and remove nothing, so the actual delete waits for the handler built by
            // deleteStickerActionUnit.
            if (tab.value == 1) {
                // 我的表情包：右上角显示删除按钮
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(AvatarPX.Space4)
                        .size(AvatarPX.Xl)
                        .clip(CircleShape)
                        .background(Style.Ink.copy(alpha = 0.5f))
                        .combinedClickable(
                            onClick = { delTarget.value = key },
                            onLongClick = { delTarget.value = key },
                        ),
                    contentAlignment = Alignment.Center,
                ) { Text("可移除", fontSize = Dims.SpSmall, color = Color.White) }
            }
        }
    }
}
