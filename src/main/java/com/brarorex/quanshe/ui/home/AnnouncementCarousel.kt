/*
 * Shows a single-line announcement bar that cycles through `items` one at a time. Two pieces of
 * state drive it: `index` is the item on screen, and `cycle` is a counter used only as a key of
 * the timer effect. Every change of item bumps `cycle`, so the six-second wait starts over. That
 * holds whether the change comes from the timer or from the arrows and dots through `go`. Tapping
 * the bar calls `onOpen` with `"post/"` plus the current item's trimmed `postId`, and does so only
 * when that id is non-blank.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.Announcement
import com.brarorex.quanshe.ui.theme.DomCard as domCard
import com.brarorex.quanshe.ui.theme.DomGold as domGold
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.DomText as domText
import com.brarorex.quanshe.ui.theme.isLight

import kotlinx.coroutines.delay

/**
 * 首页顶部公告条：自动轮播、样式化可点击条、
 * 多条公告时箭头 + 打点，每页显示 [Announcement.tag]（无则「公告」）、
 * 淡入过渡，并在设置了 `postId` 时点击跳转帖子详情。
 */

private const val ANNOUNCE_INTERVAL_MS = 6000L

/**
 * One shape is shared by `clip` and `border`, so the border traces the same rounded outline the
 * content is clipped to.
 */
private val CARD_SHAPE = RoundedCornerShape(14.dp)

@Composable
fun AnnouncementCarousel(
    items: List<Announcement>,
    onOpen: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list draws nothing, so the `items.first()` fallbacks further down can never throw.
    if (items.isEmpty()) return
    var index by remember { mutableIntStateOf(0) }
    var cycle by remember { mutableIntStateOf(0) }
    // This resets a stale index when the list shrinks. For example, `index` 4 with a new list of 3
    // items goes back to 0.
    LaunchedEffect(items.size) { if (items.isNotEmpty() && index >= items.size) index = 0 }
    // 每次切换都会改变 cycle，从而重启本计时
    LaunchedEffect(items.size, cycle) {
        // With one item the effect ends without waiting. Because `cycle` never changes, it does
        // not relaunch unless the list size changes.
        if (items.size < 2) return@LaunchedEffect
        delay(ANNOUNCE_INTERVAL_MS)
        // The index wraps around. With 3 items, index 2 advances to 0.
        index = (index + 1) % items.size
        // Changing the `cycle` key cancels this coroutine and starts a fresh one, which waits
        // another full interval before the next advance.
        cycle++
    }
    // This covers the frame before the reset effect above has run, when `index` may still point
    // past the end of a shorter list.
    val current = items.getOrNull(index) ?: items.first()
    // A null or whitespace-only `postId` becomes empty, which turns off click handling below.
    val postId = current.postId?.trim().orEmpty()
    val clickable = postId.isNotBlank()
    // Only the exact value `"rose"` picks the rose colour, in a light or dark variant. Any other
    // value, including null, falls back to gold.
    val accent = if (current.accent == "rose") {
        if (isLight()) Color(0xFFA83250) else Color(0xFFE8AEC0)
    } else domGold
    // `go` brings any integer into range. With 3 items, `go(-1)` computes -1 % 3 = -1, then -1 + 3
    // = 2, then 2 % 3 = 2, giving the last item; `go(3)` gives 0. Bumping `cycle` gives a manual
    // choice its own full interval on screen.
    fun go(i: Int) {
        if (items.size < 2) return
        index = ((i % items.size) + items.size) % items.size
        cycle++
    }
    // When `clickable` is false the whole bar ignores taps. The arrow and dot boxes inside it
    // handle their own taps.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .height(40.dp)
            .clip(CARD_SHAPE)
            .border(1.dp, accent.copy(alpha = 0.34f), CARD_SHAPE)
            .background(domCard)
            .background(
                Brush.horizontalGradient(
                    0.00f to accent.copy(alpha = 0.13f),
                    0.70f to Color.Transparent
                )
            )
            .clickable(enabled = clickable) { onOpen("post/$postId") }
    ) {
        // 左侧金色/玫红竖条
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .width(3.dp)
                .height(22.dp)
                .clip(RoundedCornerShape(topEnd = 3.dp, bottomEnd = 3.dp))
                .background(accent.copy(alpha = 0.85f))
        )
        // The large end padding keeps the text clear of the arrow-and-dot controls, which are
        // aligned to the bar's right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 14.dp, end = 78.dp, top = 5.dp, bottom = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(accent.copy(alpha = 0.13f))
                    .border(1.dp, accent.copy(alpha = 0.34f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Filled.Notifications,
                    contentDescription = null,
                    tint = accent,
                    modifier = Modifier.size(16.dp)
                )
            }
            Spacer(Modifier.width(10.dp))
            // 淡入过渡
            Crossfade(
                targetState = index,
                modifier = Modifier.weight(1f)
            ) { i ->
                val it = items.getOrNull(i) ?: items.first()
                // The content is built from the Crossfade's `i`, not from `index`, so the outgoing
                // item keeps its own text while it fades out. The accent colour, however, always
                // follows the current item.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .background(accent.copy(alpha = 0.13f))
                                .border(1.dp, accent.copy(alpha = 0.34f), RoundedCornerShape(999.dp))
                                .padding(horizontal = 7.dp, vertical = 1.dp)
                        ) {
                            // A null or blank tag shows the default label.
                            Text(
                                it.tag?.takeIf { tag -> tag.isNotBlank() } ?: "公告",
                                color = accent,
                                fontSize = 10.sp,
                                maxLines = 1
                            )
                        }
                        Spacer(Modifier.width(7.dp))
                        // The weight gives the title whatever width the tag leaves, and long
                        // titles are cut to one line with an ellipsis.
                        Text(
                            it.title ?: "",
                            modifier = Modifier.weight(1f),
                            color = domText,
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }
        // 右侧 ‹ 打点 › 控制（仅多条公告时显示）
        if (items.size > 1) {
            // This row is drawn over the right end of the bar, in the space the padded text row
            // leaves free.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The previous arrow wraps from the first item to the last, because `go`
                // normalises -1.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(CircleShape)
                        .clickable { go(index - 1) },
                    contentAlignment = Alignment.Center
                ) {
                    Text("‹", color = domSub, fontSize = 15.sp)
                }
                // There is one dot per item, and tapping a dot jumps straight to that item.
                items.forEachIndexed { i, _ ->
                    Box(
                        modifier = Modifier
                            .width(14.dp)
                            .height(20.dp)
                            .clickable { go(i) },
                        contentAlignment = Alignment.Center
                    ) {
                        // The active dot is drawn as a 13 dp pill in the accent colour; the others
                        // are 6 dp circles in a faded sub-text colour.
                        Box(
                            modifier = Modifier
                                .size(width = if (i == index) 13.dp else 6.dp, height = 6.dp)
                                .clip(CircleShape)
                                .background(if (i == index) accent else domSub.copy(alpha = 0.55f))
                        )
                    }
                }
                // The next arrow wraps from the last item back to the first.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(CircleShape)
                        .clickable { go(index + 1) },
                    contentAlignment = Alignment.Center
                ) {
                    Text("›", color = domSub, fontSize = 15.sp)
                }
            }
        }
    }
}
