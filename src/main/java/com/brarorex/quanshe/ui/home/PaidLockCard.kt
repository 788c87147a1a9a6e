/*
 * Renders a lock for paid content in Compose. PaidLockCard draws a bordered card with a gradient
 * fill and a lock header row, then embeds PaidUnlockButton, passing price, unlocking and onUnlock
 * straight through. Neither composable holds state: the caller flips unlocking, which swaps the
 * lock icon for a spinner, shows the in-progress text and disables the click, so taps during an
 * unlock never reach onUnlock. UnlockYellow is used for fills and accents, and UnlockYellowInk for
 * content drawn on the yellow fill.
 */
package com.brarorex.quanshe.ui.home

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/** 支付按钮主色（金色解锁感）。 */
val UnlockYellow = Color(0xFFC5A059)

/** 支付按钮内文字色（深字 on 金底，对比度）。 */
val UnlockYellowInk = Color(0xFF1A1400)

/**
 * 付费解锁按钮。
 * 金底 + 深字，整行可点。unlocking 时显示旋转动画 + 文案切"解锁中…"，并禁用点击。
 * 点击由 onUnlock 投递；本 composable 不做任何业务动作。
 *
 * @param price 解锁价格（用于默认文案）
 * @param unlocking 是否正在解锁（true 显示 loading 禁用）
 * @param onUnlock 点击解锁回调
 * @param modifier 可选 modifier
 * @param label 按钮文案，默认「支付 $price 契币解锁」
 * @param height 按钮最小高度，默认 44dp
 */
@Composable
fun PaidUnlockButton(
    price: Int,
    unlocking: Boolean,
    onUnlock: () -> Unit,
    modifier: Modifier = Modifier,
    label: String = "支付 ${price} 契币解锁",
    height: Dp = 44.dp,
) {
    // Modifier order matters here. clip runs before background and clickable so the fill and the
    // ripple both follow the pill shape, since RoundedCornerShape(50) means 50% corners. padding
    // runs after clickable so the padded area stays tappable. heightIn sets only a minimum, so
    // larger text can grow the button.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = height)
            .clip(RoundedCornerShape(50))
            .background(UnlockYellow)
            .clickable(enabled = !unlocking) { onUnlock() }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Both branches put a 16dp glyph before the text, but the gap after the spinner is 8dp
            // and the gap after the lock icon is 6dp.
            if (unlocking) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = UnlockYellowInk,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(8.dp))
            } else {
                Icon(
                    imageVector = Icons.Filled.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = UnlockYellowInk,
                )
                Spacer(Modifier.width(6.dp))
            }
            // maxLines = 1 keeps a long custom label to a single line instead of letting the
            // button grow taller.
            Text(
                text = if (unlocking) "解锁中…" else label,
                color = UnlockYellowInk,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}

/**
 * 付费锁卡片 — 金边描边 + 渐变底，提示文字 + {@link PaidUnlockButton} 大按钮。
 *
 * @param price 解锁价格
 * @param paidCount 已解锁人数（不大于 0 则显示"首发"）
 * @param unlocking 是否正在解锁（按钮显loading + 禁用）
 * @param onUnlock 点击解锁
 * @param modifier 可选 modifier
 * @param height 占位最小高度，默认 60dp
 * @see PaidUnlockButton
 */
@Composable
fun PaidLockCard(
    price: Int,
    paidCount: Int,
    unlocking: Boolean,
    onUnlock: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp = 60.dp,
) {
    // clip and border use the same 12dp shape so the outline matches the clipped edge. The
    // gradient runs from opaque surfaceDarker at the top to 86% alpha at the bottom, and the
    // border is UnlockYellow at 35% alpha.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = height)
            .clip(RoundedCornerShape(12.dp))
            .background(
                Brush.verticalGradient(listOf(
                    surfaceDarker,
                    surfaceDarker.copy(alpha = 0.86f),
                ))
            )
            .border(1.dp, UnlockYellow.copy(alpha = 0.35f), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = UnlockYellow,
            )
            Spacer(Modifier.width(6.dp))
            // Zero or negative paidCount both show the first-release text. For example, paidCount
            // 3 gives "付费内容 · 3 人已解锁". weight(1f) gives this text the row width left after the
            // icon and the hint, which pushes the hint to the right edge.
            Text(
                text = if (paidCount > 0) "付费内容 · ${paidCount} 人已解锁" else "付费内容 · 首发",
                modifier = Modifier
                    .weight(1f),
                color = UnlockYellow,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "解锁后可见高清图 / 视频 / 全文",
                color = textSecondary,
                fontSize = 10.sp,
            )
        }
        Spacer(Modifier.height(8.dp))
        // height 42.dp overrides the button's 44dp default. No label is passed, so the default
        // label is used; for example, price 5 yields "支付 5 契币解锁". The card's modifier is not
        // forwarded, so the button fills the width inside the card's padding.
        PaidUnlockButton(
            price = price,
            unlocking = unlocking,
            onUnlock = onUnlock,
            height = 42.dp,
        )
    }
}
