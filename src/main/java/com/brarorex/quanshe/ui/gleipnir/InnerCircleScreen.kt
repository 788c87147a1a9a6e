/*
 * Renders achievement badges and a gold chain-and-key emblem on Compose canvases. AchievementBadge
 * picks its colors, caption and tap behavior from the achievement's state, and draws its icon
 * through SealMark. ChainKeyMark draws three linked rings and a key, all sized from the canvas.
 * Neither function keeps state; each draws only from its arguments.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.gleipnir.SilverGrey as silverGrey

/**
 * Shows one achievement as a card; only unlocked cards respond to taps, and the caption under the
 * name changes with the state.
 */
@Composable
private fun AchievementBadge(
    achievement: Achievement,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val unlocked = achievement.state == AchievementState.UNLOCKED
    // The when covers all three states, so adding a state forces a color choice here; locked icons
    // fade to 40% of the secondary text color.
    val stateColor = when (achievement.state) {
        AchievementState.UNLOCKED -> gold
        AchievementState.PROGRESS -> silverGrey
        AchievementState.LOCKED -> textSecondary.copy(alpha = 0.4f)
    }

    // aspectRatio 0.82 makes the card taller than wide, so 82 dp wide gives 100 dp tall. Unlocked
    // cards get a gold fill at 8% and a gold border at 55%; other cards get white at 4% and 10%.
    Column(
        modifier = modifier
            .aspectRatio(0.82f)
            .background(
                (if (unlocked) gold else Color.White).copy(alpha = if (unlocked) 0.08f else 0.04f),
                RoundedCornerShape(14.dp)
            )
            .border(
                0.5.dp,
                (if (unlocked) gold else Color.White).copy(alpha = if (unlocked) 0.55f else 0.1f),
                RoundedCornerShape(14.dp)
            )
            .clickable(enabled = unlocked, onClick = onClick)
            .padding(8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SealMark(Modifier.size(34.dp), stateColor)
        Spacer(Modifier.height(8.dp))
        Text(
            text = achievement.name,
            color = if (unlocked) textPrimary else textSecondary.copy(alpha = 0.7f),
            fontSize = 11.sp,
            fontWeight = if (unlocked) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1
        )
        Spacer(Modifier.height(3.dp))
        when (achievement.state) {
            // Unlocked cards show the date with a fixed leading prefix removed; removePrefix
            // leaves the string unchanged when it lacks that prefix.
            AchievementState.UNLOCKED -> Text(
                achievement.date.removePrefix("铭刻于 "),
                color = gold.copy(alpha = 0.75f),
                fontSize = 9.sp,
                maxLines = 1
            )
            // The progress text is shown exactly as stored on the achievement, not computed here.
            AchievementState.PROGRESS -> Text(
                achievement.progress,
                color = silverGrey.copy(alpha = 0.85f),
                fontSize = 9.sp,
                maxLines = 1
            )
            AchievementState.LOCKED -> Text(
                "未解锁",
                color = textSecondary.copy(alpha = 0.5f),
                fontSize = 9.sp
            )
        }
    }
}

// ================= 项圈钥匙 (金) =================
@Composable
private fun ChainKeyMark(modifier: Modifier = Modifier) {
    // Every size comes from the width w, so the mark scales with its modifier; only the rings'
    // center height uses h.
    Canvas(modifier) {
        val w = size.width; val h = size.height
        val stroke = w * 0.028f
        val cy = h * 0.42f
        val cr = w * 0.16f
        // With w = 100, the rings sit at x 30, 50 and 70 with radius 16, so neighboring rings
        // overlap by 12 and read as linked.
        val gap = w * 0.20f
        fun link(x: Float, alpha: Float = 0.80f) = drawCircle(
            gold.copy(alpha = alpha), cr, Offset(x, cy),
            style = Stroke(width = stroke)
        )
        link(w / 2f - gap)
        // The middle ring is drawn at 0.55 alpha instead of 0.80, so it looks as if it passes
        // behind the outer two.
        link(w / 2f, 0.55f)
        link(w / 2f + gap)
        // 钥匙
        val kx = w / 2f + gap + cr + w * 0.06f
        // At w = 100 the key shaft sits at kx = 50 + 20 + 16 + 6 = 92, six units clear of the last
        // ring's edge at 86. It starts 10 units above the rings' center and runs 30 units down.
        val kyTop = cy - w * 0.10f
        val kLen = w * 0.30f
        // 杆
        drawLine(gold, Offset(kx, kyTop), Offset(kx, kyTop + kLen), stroke * 1.4f)
        // 头
        drawCircle(
            gold, w * 0.055f, Offset(kx, kyTop - w * 0.03f),
            style = Stroke(width = stroke * 1.2f)
        )
        // 齿
        val toothY = kyTop + kLen * 0.6f
        // Two teeth point right at 60% and 80% down the shaft; at w = 100 the lower one is
        // shorter, 4.5 against 6.
        drawLine(gold, Offset(kx, toothY), Offset(kx + w * 0.06f, toothY), stroke)
        val toothY2 = kyTop + kLen * 0.8f
        drawLine(gold, Offset(kx, toothY2), Offset(kx + w * 0.045f, toothY2), stroke)
    }
}
