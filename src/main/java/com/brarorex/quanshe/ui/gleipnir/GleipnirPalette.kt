/*
 * Shared Compose building blocks for the Gleipnir screens: three column accent colors,
 * score-to-tier lookup tables, and stateless composables for a top bar, a three-column stat panel,
 * a demo note, a section title and a pill-shaped outline button. Data flows one way.
 * GleipnirStatPanel takes three raw scores and resolves each through its own tier function. It
 * then passes the tier level, name and poem to the private StatColumn. No mutable state is shared,
 * so the composables depend only on their arguments and the aliased theme colors.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

// ============================================================================
// 共享样式原语
// ============================================================================

// ── 三柱配色 ────────────────────────────────
val RoseGold     = Color(0xFFC9959C)
/**
 * RoseGold, SilverGrey and Champagne tint the label line of the charm, affection and wealth
 * columns of GleipnirStatPanel in that order.
 */
val SilverGrey   = Color(0xFFC9CDD4)
val Champagne    = Color(0xFFE8D5A8)
val SealRed      = Color(0xFFB14A4A)
val ChainGreen   = Color(0xFF6FBF8F)
/**
 * ChampagneGlow is a TextStyle, not a color; StatColumn uses it as the base style of the wealth
 * column's poem line, beneath the explicit font arguments.
 */
val ChampagneGlow = TextStyle.Default

// ── 档位：等级 + 档名 + 诗句 ──

private val CHARM_TIERS = listOf(
    GleipnirTier(1, "幽萤",  "清水出芙蓉"),
    GleipnirTier(2, "暗香",  "芙蓉不及妆"),
    GleipnirTier(3, "惊鸿",  "回眸百媚生"),
    GleipnirTier(4, "蚀骨",  "云想衣裳容"),
    GleipnirTier(5, "蛊心",  "惊鸿照影来"),
    GleipnirTier(6, "倾城",  "一顾倾人城"),
)
/**
 * Each tier list holds six entries in ascending lv order. tierOf picks by list position, so entry
 * i must carry lv i+1 for the shown level to match.
 */
private val AFFECTION_TIERS = listOf(
    GleipnirTier(1, "初识",  "情不知所起"),
    GleipnirTier(2, "萦怀",  "一寸相思灰"),
    GleipnirTier(3, "入骨",  "愿同尘与灰"),
    GleipnirTier(4, "契阔",  "死生契阔时"),
    GleipnirTier(5, "交融",  "魂魄相交融"),
    GleipnirTier(6, "白首",  "白首不相离"),
)
private val SOVEREIGNTY_TIERS = listOf(
    GleipnirTier(1, "观火",  "金鞍照白马"),
    GleipnirTier(2, "执棋",  "珠玉买歌笑"),
    GleipnirTier(3, "藏锋",  "挥金如轻尘"),
    GleipnirTier(4, "覆雨",  "买尽洛阳花"),
    GleipnirTier(5, "问鼎",  "连城作珠玉"),
    GleipnirTier(6, "主宰",  "富有半四海"),
)

/**
 * Five bounds give a count from 0 to 5, which matches the six tiers. The closing coerceAtMost
 * keeps the index inside the tier list even if bounds is as long as tiers or longer.
 */
private fun tierOf(tiers: List<GleipnirTier>, v: Int, bounds: List<Int>): GleipnirTier {
    // bounds 为各档上限（升序）。首个满足 v <= bounds[i] 的位置即档序，超出全部上限取末档
    var i = 0
    // Any negative score is treated as zero and so lands in the first tier.
    val safeV = v.coerceAtLeast(0)
    // Example with charmTier(750): 750 > 100 gives i=1, 750 > 500 gives i=2, and 750 > 2000 fails,
    // so the result is tiers[2], Lv.3 惊鸿. Bounds are inclusive: 100 stays at Lv.1 and 101 becomes
    // Lv.2.
    while (i < bounds.size && safeV > bounds[i]) i++
    return tiers[i.coerceAtMost(tiers.size - 1)]
}

// 各柱档位阈值
fun charmTier(v: Int): GleipnirTier = tierOf(CHARM_TIERS, v, listOf(100, 500, 2000, 5000, 10000))
/**
 * Affection uses the same thresholds as charm, so equal scores give the same level number in both
 * columns.
 */
fun affectionTier(v: Int): GleipnirTier = tierOf(AFFECTION_TIERS, v, listOf(100, 500, 2000, 5000, 10000))
/**
 * Wealth uses wider steps. 1500 exceeds only 500, giving Lv.2 执棋; 60000 exceeds all five bounds,
 * so i=5 gives Lv.6 主宰.
 */
fun sovereigntyTier(v: Int): GleipnirTier = tierOf(SOVEREIGNTY_TIERS, v, listOf(500, 2000, 5000, 20000, 50000))

// ============================================================================
// 顶栏 — 返回按钮（可选）+ 衬线标题 + 英文大写副标题
// ============================================================================
@Composable
fun GleipnirTopBar(
    title: String,
    sub: String,
    onBack: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceDarker)
            .padding(horizontal = 4.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onBack hides the back control. The 10dp spacer in the other branch keeps the
        // title from touching the left edge.
        if (onBack != null) {
            // ▣ 占位图标（opacity 0.88）
            IconButton(onClick = onBack) {
                // The text glyph stands in for an icon inside the standard IconButton touch
                // target.
                Text("▣", color = Color.White.copy(alpha = 0.88f), fontSize = 16.sp,
                    fontWeight = FontWeight.Bold)
            }
        } else {
            Spacer(Modifier.width(10.dp))
        }
        Column {
            Text(
                title,
                color = textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Serif,
                letterSpacing = 2.sp,
            )
            // The subtitle is uppercased, which leaves CJK text as it is, and is limited to one
            // line with an ellipsis. The title above it has no line limit and may wrap.
            Text(
                sub.uppercase(),
                color = gold.copy(alpha = 0.75f),
                fontSize = 9.sp,
                letterSpacing = 3.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

// ============================================================================
// 状态面板 — 纵向渐变底 + 顶部一条渐变分隔线 + 三列等宽 + 列间竖线
// ============================================================================
@Composable
fun GleipnirStatPanel(
    charm: Int,
    affection: Int,
    sovereignty: Int,
    modifier: Modifier = Modifier,
) {
    // Tiers are looked up again on every recomposition. Each lookup is a short list scan, so
    // nothing is remembered.
    val cTier = charmTier(charm)
    val aTier = affectionTier(affection)
    val sTier = sovereigntyTier(sovereignty)

    // The background comes before the padding, so the fading black gradient covers the whole
    // panel, including the 16dp vertical inset. The separator line and the Row are both children
    // of this Box, so the line sits at the top of the padded area under the Row.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(alpha = 0.34f),
                        Color.Black.copy(alpha = 0.10f),
                        Color.Transparent,
                    )
                )
            )
            .padding(vertical = 16.dp),
    ) {
        // 顶部渐变分隔线
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .align(Alignment.TopCenter)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color.Transparent,
                            gold.copy(alpha = 0.35f),
                            Color.Transparent,
                        )
                    )
                )
        )

        // IntrinsicSize.Min makes the row as tall as its tallest column. This gives the 1dp
        // dividers' fillMaxHeight a definite height. weight(1f) on each column splits the width
        // left after the two dividers into three equal parts.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically,       // 列内容垂直居中
        ) {
            // 第一列 魅力 ALLURE · 魅力（RoseGold）
            StatColumn(
                label = "ALLURE · 魅力",
                tierLabel = "Lv.${cTier.lv} ${cTier.name}",
                poem = cTier.poem,
                value = charm.toString(),
                accent = RoseGold,
                glow = null,
                modifier = Modifier.weight(1f),
            )
            // 竖分隔线（淡金渐变）
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                gold.copy(alpha = 0.45f),
                                Color.Transparent,
                            )
                        )
                    )
            )
            // 第二列 好感 AFFECTION（SilverGrey）
            StatColumn(
                label = "AFFECTION · 好感",
                tierLabel = "Lv.${aTier.lv} ${aTier.name}",
                poem = aTier.poem,
                value = affection.toString(),
                accent = SilverGrey,
                glow = null,
                modifier = Modifier.weight(1f),
            )
            // This second divider matches the first, so the three columns get the same visual
            // separation.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                gold.copy(alpha = 0.45f),
                                Color.Transparent,
                            )
                        )
                    )
            )
            // 第三列 财富 SOVEREIGNTY（Champagne + ChampagneGlow）
            StatColumn(
                label = "SOVEREIGNTY · 财富",
                tierLabel = "Lv.${sTier.lv} ${sTier.name}",
                poem = sTier.poem,
                value = sovereignty.toString(),
                accent = Champagne,
                glow = ChampagneGlow,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Stacks three centered lines spaced 3dp apart: the label in the accent color, the gold tier
 * label, and the poem.
 */
@Composable
private fun StatColumn(
    label: String,
    tierLabel: String,
    poem: String,
    value: String,
    accent: Color,
    glow: TextStyle? = null,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier, which carries the row weight, comes first, and the 6dp horizontal
    // padding is applied inside it.
    Column(
        modifier = modifier.padding(horizontal = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Text(
            text = label,
            color = accent.copy(alpha = 0.85f),
            fontSize = 8.5.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 1.6.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The tier label has maxLines 1 but no overflow argument, so extra text is clipped rather
        // than ellipsized.
        Text(
            text = tierLabel,
            color = gold.copy(alpha = 0.9f),
            fontSize = 10.sp,
            fontFamily = FontFamily.Serif,
            letterSpacing = 1.sp,
            maxLines = 1,
        )
        // Explicit arguments such as color, fontSize and fontFamily override the matching fields
        // of the style. The style therefore only contributes attributes not set here.
        Text(
            text = poem,
            color = Color.White.copy(alpha = 0.88f),
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Serif,
            letterSpacing = 1.2.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            // glow 为空时使用默认样式
            style = glow ?: TextStyle.Default,
        )
    }
}

// ============================================================================
// 演示数据提示 / DemoNote 通用组件
// ============================================================================
@Composable
fun GleipnirDemoNote(text: String = "演示数据 · 星尘系统上线后展示真实账目") {
    // The note spans the full width with the same 20dp horizontal inset as GleipnirSectionTitle,
    // so the two line up when stacked.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 14.dp),
        color = textSecondary.copy(alpha = 0.55f),
        fontSize = 10.sp,
    )
}

// ============================================================================
// SectionTitle — 顶部栏风的小标题（衬线标题 + en 英文小字）
// ============================================================================
@Composable
fun GleipnirSectionTitle(text: String, en: String) {
    Row(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            color = textPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Serif,
            letterSpacing = 2.sp,
        )
        // The English caption is uppercased and kept smaller and dimmer than the serif title
        // beside it. It has no line limit, so a long caption can wrap.
        Text(
            text = en.uppercase(),
            color = gold.copy(alpha = 0.6f),
            fontSize = 9.sp,
            letterSpacing = 2.sp,
        )
    }
}

// ============================================================================
// GoldOutlineButton — 金色描边按钮
// ============================================================================
@Composable
fun GoldOutlineButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // When disabled, both the text and the border switch from gold to a faded secondary color.
    val color = if (enabled) gold else textSecondary.copy(alpha = 0.45f)
    val bg = if (enabled) gold.copy(alpha = 0.08f) else Color.White.copy(alpha = 0.03f)
    // Modifier.then(modifier) puts the caller's modifier outermost, so the caller's size and
    // padding sit outside the fill and border. clickable comes before the inner padding, so the
    // padded area is tappable too. A 999dp corner radius is clamped to half the shorter side,
    // which gives a pill shape. copy(alpha) replaces the alpha rather than multiplying it, so the
    // disabled border is textSecondary at 0.25.
    Box(
        modifier = Modifier
            .then(modifier)
            .background(bg, RoundedCornerShape(999.dp))
            .border(
                width = 1.dp,
                color = color.copy(alpha = if (enabled) 0.55f else 0.25f),
                shape = RoundedCornerShape(999.dp),
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 9.dp),
    ) {
        // The label takes the same enabled or disabled color as the border, in a 13sp serif face.
        Text(
            text = text,
            color = color,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.Serif,
            letterSpacing = 1.5.sp,
        )
    }
}
