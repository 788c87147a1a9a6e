package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.InnerPost
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.textSecondary

private val Obsidian = Color(0xFF121214)
private val Parchment = Color(0xFFE2E8F0)
private val AuroraGold = Color(0xFFC5A059)

// 内圈黑曜石贴
@Composable
fun ObsidianCard(
    post: InnerPost,
    isSeatMember: Boolean,
    meLiked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // auroraShift is read only inside the graphicsLayer block, so each frame updates that layer
    // rather than recomposing the card. The transition still runs for cards that are not seat
    // members.
    val transition = rememberInfiniteTransition(label = "aurora")
    val auroraShift by transition.animateFloat(
        0f, 1f, infiniteRepeatable(tween(6000, easing = LinearEasing)), label = "auroraShift"
    )

    // The clip comes before background and clickable so the fill and the press ripple keep the
    // rounded corners. The clip also hides the sweep band while it sits outside the card.
    Box(
        modifier = modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Obsidian)
            .clickable(onClick = onClick)
    ) {
        // 席位成员极光扫过
        if (isSeatMember) {
            Box(
                Modifier.matchParentSize()
                    .clip(RoundedCornerShape(14.dp))
                    .graphicsLayer {
                        // The band slides from one card width left of the card to one width right:
                        // auroraShift 0 gives -width, 0.5 gives 0 and 1 gives +width. It covers
                        // that span in 6000 ms, then jumps back to the start.
                        translationX = size.width * (-1 + 2 * auroraShift)
                    }
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color.Transparent,
                                AuroraGold.copy(alpha = 0.05f),
                                AuroraGold.copy(alpha = 0.09f),
                                AuroraGold.copy(alpha = 0.05f),
                                Color.Transparent
                            )
                        )
                    )
            )
        }
        // 深金边框
        Box(
            Modifier.matchParentSize().border(
                1.dp,
                Brush.verticalGradient(
                    listOf(gold.copy(alpha = 0.10f), gold.copy(alpha = 0.02f), gold.copy(alpha = 0.06f))
                ),
                RoundedCornerShape(14.dp)
            )
        )

        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            // 身份行：席位标记、名字、置顶与时间
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (isSeatMember) {
                    CrownGlyph(Modifier.size(11.dp), gold)
                    Spacer(Modifier.width(4.dp))
                } else {
                    DaggerGlyph(Modifier.size(9.dp))
                    Spacer(Modifier.width(4.dp))
                }
                
                // The seat name wins over the nick. If both are null, the row shows an empty name.
                val showName = post.seat ?: post.nick ?: ""
                val nameColor = if (isSeatMember) gold else Parchment.copy(alpha = 0.9f)
                
                // Because fill is false, the name takes only the width it needs. It shrinks and
                // ends in an ellipsis before it can push the time out of the row.
                Text(
                    text = showName,
                    color = nameColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Serif,
                    letterSpacing = 1.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                
                // A null pinned value counts as not pinned.
                if (post.pinned == true) {
                    Spacer(Modifier.width(6.dp))
                    Text("置顶", color = sealRed, fontSize = 8.5.sp, letterSpacing = 1.sp)
                }
                
                // This spacer takes the leftover width, which keeps the time at the right edge.
                Spacer(Modifier.weight(1f))
                
                Text(
                    fmtInnerTime(post.ts),
                    color = textSecondary.copy(alpha = 0.5f),
                    fontSize = 9.sp
                )
            }

            Spacer(Modifier.height(8.dp))

            // 内容正文
            if (!post.text.isNullOrEmpty()) {
                Text(
                    text = post.text,
                    color = Parchment,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Light,
                    lineHeight = 23.sp
                )
            }

            // 附件
            val media = post.media ?: emptyList()
            // The gap above the grid is added only when there are attachments.
            if (media.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                InnerMediaGrid(media)
            }

            Spacer(Modifier.height(10.dp))

            // 共鸣与回复
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    if (meLiked) "◆ 已共鸣" else "◇ 共鸣",
                    color = if (meLiked) gold else textSecondary.copy(alpha = 0.6f),
                    fontSize = 9.5.sp
                )
                Spacer(Modifier.width(12.dp))
                // A null replies list is shown as 0.
                Text(
                    "◈ 回复 ${post.replies?.size ?: 0}",
                    color = textSecondary.copy(alpha = 0.6f),
                    fontSize = 9.5.sp
                )
            }
        }
    }
}
