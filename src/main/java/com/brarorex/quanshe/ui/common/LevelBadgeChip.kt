/*
 * Draws a level badge as a small Compose chip, in a caller-sized version and a fixed large
 * version, and shares a hex color parser between them. Both composables check in the same order: a
 * null badge draws nothing, a non-blank branch abbreviation is shown alone as gold text, and
 * otherwise a non-blank name is required. That name is drawn in a rounded dark row, with an
 * optional icon before it. The name and icon are tinted with the badge's color string when
 * parseHexColor accepts it, and with IceBlue when it does not.
 */
package com.brarorex.quanshe.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker

/**
 * 等级徽章 chip。调用方可调整 fontSize / iconSize 适应场景。
 */
@Composable
fun LevelBadgeChip(
    badge: LevelBadge?,
    modifier: Modifier = Modifier,
    iconSize: Int = 11,
    fontSize: Int = 10,
) {
    // A null badge emits no UI at all, so callers can pass an optional badge without checking it
    // first.
    if (badge == null) return
    // 有分支缩写时只显示缩写
    badge.branchAbbr?.takeIf { it.isNotBlank() }?.let { abbr ->
        Text(
            text = abbr,
            color = Gold,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Medium,
            modifier = modifier.padding(start = 2.dp),
        )
        // Returning here skips the name row, so an abbreviation and a name are never shown
        // together.
        return
    }
    // A null or blank name draws nothing, even when an icon or color is set.
    val name = badge.name?.takeIf { it.isNotBlank() } ?: return
    val icon = badge.icon?.takeIf { it.isNotBlank() }
    // Keyed on the raw color string, so parsing runs again only when that string changes.
    val color = remember(badge.color) {
        parseHexColor(badge.color) ?: IceBlue
    }
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .background(SurfaceDarker)
            .padding(horizontal = 5.dp, vertical = 1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A blank icon was mapped to null above, so the spacer appears only when there is icon
        // text.
        if (icon != null) {
            Text(
                text = icon,
                color = color,
                fontSize = iconSize.sp,
            )
            Spacer(Modifier.width(2.dp))
        }
        Text(
            text = name,
            color = color,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * 大号徽章。
 */
@Composable
fun LevelBadgeChipLarge(
    badge: LevelBadge?,
    modifier: Modifier = Modifier,
) {
    if (badge == null) return
    // This uses the same abbreviation-first order as the small chip, but with a fixed 12sp
    // SemiBold style instead of the caller's sizes.
    badge.branchAbbr?.takeIf { it.isNotBlank() }?.let { abbr ->
        Text(
            text = abbr,
            color = Gold,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = modifier.padding(start = 2.dp),
        )
        return
    }
    val name = badge.name?.takeIf { it.isNotBlank() } ?: return
    val icon = badge.icon?.takeIf { it.isNotBlank() }
    val color = remember(badge.color) {
        parseHexColor(badge.color) ?: IceBlue
    }
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(SurfaceDarker)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Text(icon, color = color, fontSize = 14.sp)
            Spacer(Modifier.width(3.dp))
        }
        Text(
            text = name,
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

// 解析 "#RRGGBB" / "#AARRGGBB"，6 位时补全不透明 alpha；格式不对返回 null
internal fun parseHexColor(hex: String?): Color? {
    if (hex == null) return null
    val s = hex.trim().removePrefix("#")
    // Any length other than 6 or 8 digits after the prefix, for example "#FFF", is rejected before
    // parsing.
    if (s.length != 6 && s.length != 8) return null
    return try {
        // Eight hex digits fit in a Long, and characters that are not hex throw the
        // NumberFormatException caught below.
        val n = s.toLong(16)
        // For example, "#FF8800" gives 0xFF8800 or 0xFF000000 = 0xFFFF8800, which is fully opaque,
        // while "#80FF8800" keeps its 0x80 alpha.
        if (s.length == 8) Color(n) else Color(n or 0xFF000000L)
    } catch (e: NumberFormatException) {
        null
    }
}
