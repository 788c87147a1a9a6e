package com.brarorex.quanshe.ui.dogtags

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.DogTag
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.textSecondary

/**
 * 最小化狗牌徽标：一个小色点加一行小字，文本为空时不显示。
 */
@Composable
fun DogTagChip(
    tag: DogTag?,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
) {
    val text = DogTagBadge.text(tag?.lvl, tag?.role, tag?.branchName)
    // Returning before the Row means a missing or blank label composes nothing, so the start
    // padding leaves no gap either.
    if (text.isNullOrBlank()) return
    // Looked up only once the label will be shown; a null tag passes null level and role.
    val color = DogTagBadge.colorOf(tag?.lvl, tag?.role)
    Row(
        modifier = modifier.padding(start = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(3.dp)
                .clip(CircleShape)
                .background(color.copy(alpha = 0.85f)),
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = text,
            color = textSecondary,
            fontSize = 10.sp,
            letterSpacing = 0.2.sp,
            maxLines = maxLines,
        )
    }
}

/** 徽章：头衔/勋章样式 */
@Composable
fun HonorBadge(
    title: String?,
    modifier: Modifier = Modifier,
) {
    // Trimming first makes a whitespace-only title count as blank and strips edge spaces from the
    // shown text.
    val t = title?.trim().orEmpty()
    // Nothing is composed for a blank title, so its end padding leaves no gap.
    if (t.isBlank()) return
    Row(
        modifier = modifier.padding(end = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "🏅",
            fontSize = 10.sp,
        )
        Spacer(Modifier.width(3.dp))
        Text(
            text = t,
            color = gold,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.3.sp,
            maxLines = 1,
        )
    }
}

/** 项圈徽标 */
@Composable
fun CollarBadge(
    collar: String?,
    modifier: Modifier = Modifier,
) {
    // Same rule as HonorBadge: trimmed first, and a blank collar renders nothing.
    val c = collar?.trim().orEmpty()
    if (c.isBlank()) return
    Row(
        modifier = modifier.padding(start = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "🐾",
            fontSize = 10.sp,
        )
        Spacer(Modifier.width(3.dp))
        Text(
            text = c,
            color = gold,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.3.sp,
            maxLines = 1,
        )
    }
}
