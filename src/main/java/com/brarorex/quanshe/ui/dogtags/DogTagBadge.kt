/*
 * Turns a dog tag's level string and role into badge text and a dot colour, and draws small chips
 * for the tag, an honor title and a collar. Both the text and the colour use the tier name, which
 * is the trimmed part of the level before "·". The colour looks that name up in the dom list or
 * the sub list, chosen by role. DogTagChip builds the text first and draws nothing when it is null
 * or blank. HonorBadge and CollarBadge likewise draw nothing for a blank trimmed string.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.brarorex.quanshe.ui.theme.IceBlue
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DogTag
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/**
 * 狗牌等级 —— 文案与配色。
 * 等级 key 形如 "名称 · 牌色"，按「·」前的名称匹配榜单。
 */
object DogTagBadge {
    /**
     * Each tier pairs a name with a colour symbol and a label; colorOf matches on the name and
     * turns the symbol into a Color.
     */
    private data class Tier(val name: String, val color: String, val label: String)

    /** 下位 / 上位等级榜单 */
    private val TIERS_SUB = listOf(
        Tier("初雪", "🟫", "铜牌"), Tier("月牙", "⬜", "银牌"), Tier("晚风", "🟨", "金牌"),
        Tier("萤火", "⬛", "黑牌"), Tier("鹿鸣", "🔴", "红牌"), Tier("栖霞", "🔴", "红牌"),
        Tier("星陨", "🔴", "红牌"), Tier("皎月", "🔴", "红牌"), Tier("惊鸿", "🔴", "红牌"),
        Tier("Gleipnir之主", "🔴", "红牌"))
    /**
     * Only role "dom" selects this list; every other role, null included, uses TIERS_SUB, so the
     * shared name "Gleipnir之主" resolves by role.
     */
    private val TIERS_DOM = listOf(
        Tier("檐下人", "", "无牌"), Tier("执灯主", "🪵", "木主牌"), Tier("陌上主", "🟫", "铜主牌"),
        Tier("听澜主", "⬜", "银主牌"), Tier("雪夜主", "🟨", "金主牌"), Tier("栖月主", "🟨", "金主牌"),
        Tier("揽星主", "⬛", "黑主牌"), Tier("御风主", "⬛", "黑主牌"), Tier("摄魂主", "🔴", "红主牌"),
        Tier("Gleipnir之主", "🔴", "红主牌"))

    /**
     * Null becomes empty and a level without "·" is kept whole; for example "晚风 · 金牌" gives "晚风".
     */
    private fun tierOf(lvl: String?): String = (lvl ?: "").substringBefore("·").trim()

    /** 主/奴 + 等级文案；branchName 非空时优先用其当词 */
    fun text(lvl: String?, role: String?, branchName: String? = null, withOrder: Boolean = true): String? {
        val l = lvl?.trim()
        /**
         * Null or blank yields null, which DogTagChip treats as "draw nothing".
         */
        if (l.isNullOrBlank()) return null
        val tier = tierOf(l)
        /**
         * A branchName that is non-blank after trimming wins; otherwise role "dom" gives 上位 and
         * any other role gives 下位.
         */
        val word = branchName?.trim().orEmpty().ifBlank {
            if (role == "dom") "上位" else "下位"
        }
        /**
         * withOrder keeps the full trimmed level, otherwise only the tier; lvl "晚风 · 金牌", role
         * "sub", withOrder false gives "下位 · 晚风".
         */
        return "$word · " + (if (withOrder) l else tier)
    }

    /** 牌色 → 前景色；按榜单名匹配，不在榜单 → 默认冰蓝 */
    @Composable
    fun colorOf(lvl: String?, role: String?): Color {
        val tier = tierOf(lvl)
        // A tier missing from the chosen list gives a null mapping, which takes the else branch.
        val mapping = (if (role == "dom") TIERS_DOM else TIERS_SUB).find { it.name == tier }?.color
        return when (mapping) {
            "🟫" -> Color(0xFFC98A4B)
            "⬜" -> Color(0xFFB9BDC4)
            "🟨" -> Color(0xFFC5A059)
            "⬛" -> Color(0xFF8E8E96)
            "🔴" -> Color(0xFFD2473F)
            "🪵" -> Color(0xFFA9825C)
            else -> IceBlue // 不在榜单的牌色 → 默认冰蓝
        }
    }
}

/**
 * 最小化狗牌徽标：一个小色点加一行小字，文本为空时不显示。
 */
@Composable
fun DogTagChip(
    tag: DogTag?,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
) {
    // withOrder is left at its default, so the chip shows the full level, not just the tier name.
    val text = DogTagBadge.text(tag?.lvl, tag?.role, tag?.branchName)
    if (text.isNullOrBlank()) return
    val color = DogTagBadge.colorOf(tag?.lvl, tag?.role)
    Row(
        modifier = modifier.padding(start = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 3dp circular dot in the tier colour at 85% alpha sits before the text.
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
    val t = title?.trim().orEmpty()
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
