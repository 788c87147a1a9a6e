/*
 * Draws membership decoration in Compose: a gold gradient label with the plan name, shown beside a
 * nickname only for members, and two draw-phase modifiers for a card. memberCardGlow runs an
 * endless reversing animation that drives the alpha of a translucent fill and an outline.
 * enterShine runs a single 850 ms sweep and stops drawing once its progress reaches 1. Each
 * modifier keeps its progress in a remembered Animatable that is read inside drawWithContent, so
 * animation frames trigger a redraw but not a relayout.
 */
package com.brarorex.quanshe.ui.decor

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary

/**
 * 会员身份的界面表现：名字旁的会员标记、会员卡发光描边、入场流光。
 * 只消费"是否会员 + 会员套餐名"两个值。
 */

/** 名字旁的会员套餐名标记。planName 为 null/空白时退化为固定文字"会员"。 */
@Composable
fun MemberBadge(planName: String?, modifier: Modifier = Modifier) {
    // A blank plan name such as spaces falls back to the fixed label, so the pill never renders
    // empty.
    val text = planName?.takeIf { it.isNotBlank() } ?: "会员"
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Brush.horizontalGradient(listOf(DECOR_BRIGHT_GOLD, gold)))
            .padding(horizontal = 5.dp, vertical = 1.dp),
        contentAlignment = Alignment.Center
    ) {
        // softWrap false and maxLines 1 keep a long plan name on a single line inside the pill.
        Text(
            text,
            color = DECOR_INK_DEEP,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/** 昵称 + 会员标记（仅会员时显示标记）。 */
@Composable
fun VipNameRow(
    nick: String,
    isMember: Boolean,
    planName: String?,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    textColor: Color = textPrimary,
    maxLines: Int = 1
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(nick, color = textColor, style = textStyle, maxLines = maxLines, softWrap = false)
        // When isMember is false, planName is ignored and no badge is composed at all.
        if (isMember) MemberBadge(planName)
    }
}

/**
 * 会员卡发光描边——Modifier 装饰。
 * enabled 时叠一层 2.6s 往返呼吸的底光与描边；corner 为底光/描边的圆角。
 */
@Composable
fun Modifier.memberCardGlow(
    enabled: Boolean,
    corner: Dp = 16.dp,
    color: Color = DECOR_BRIGHT_GOLD
): Modifier {
    val breath = remember { Animatable(0f) }
    if (enabled) {
        // The effect starts once while enabled stays true. If enabled turns false, the effect
        // leaves composition and cancels the animation, leaving breath at whatever value it had
        // reached.
        LaunchedEffect(Unit) {
            breath.animateTo(1f, infiniteRepeatable(tween(2600, easing = LinearEasing), RepeatMode.Reverse))
        }
    }
    return drawWithContent {
        drawContent()
        // enabled is checked again at draw time because a cancelled animation can leave breath
        // above zero.
        if (!enabled) return@drawWithContent
        val cp = corner.toPx()
        // The fill alpha moves from 0.025 at breath 0 to 0.07 at breath 1. The stroke alpha moves
        // from 0.14 to 0.38, so the outline stays visible even at the low point.
        val rr = CornerRadius(cp, cp)
        // 底光：常有一层低亮度，随呼吸增强
        drawRoundRect(color, cornerRadius = rr, alpha = breath.value * 0.045f + 0.025f)
        // 描边常态可见，呼吸时微亮
        drawRoundRect(color, cornerRadius = rr, style = Stroke(width = 1.2.dp.toPx()), alpha = breath.value * 0.24f + 0.14f)
    }
}

/**
 * 入场流光扫过：斜向白光 0→1 单程扫过一次即静止；enabled 为 false 时不播。
 * 仅绘制层效果，不影响布局与命中。
 */
@Composable
fun Modifier.enterShine(enabled: Boolean = true): Modifier {
    val p = remember { Animatable(0f) }
    if (enabled) {
        LaunchedEffect(Unit) { p.animateTo(1f, tween(850, easing = LinearEasing)) }
    }
    return drawWithContent {
        drawContent()
        if (enabled && p.value < 1f) {
            val done = p.value
            // 扫光带从左缘外扫到右缘外（整条带随进度平移 + 轻微倾斜）
            val bandW = size.width * 0.42f
            // For a width of 100, bandW is 42, so offset runs from -42 at progress 0 to 142 at
            // progress 1. At progress 0.5 it is 50, which is -42 + 184 × 0.5.
            val offset = -bandW + (size.width + bandW * 2f) * done
            // The shine fades linearly from an alpha of 0.10 to 0 as it crosses.
            val alpha = (1f - done) * 0.10f
            rotate(degrees = 8f, pivot = center) {
                drawRect(
                    brush = Brush.linearGradient(
                        colors = listOf(Color.Transparent, Color.White, Color.Transparent),
                        start = Offset(offset, 0f),
                        end = Offset(offset + bandW, size.height)
                    ),
                    alpha = alpha
                )
            }
        }
    }
}
