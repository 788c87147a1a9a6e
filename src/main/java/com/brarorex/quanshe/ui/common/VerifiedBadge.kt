/*
 * Draws a circular gold badge with a heavy "V" in the centre, and scales both the border width and
 * the letter size from the single size parameter.
 */
package com.brarorex.quanshe.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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

/** 认证金色勾 */
@Composable
fun GoldVerifyBadge(modifier: Modifier = Modifier, size: Dp = 18.dp) {
    // This vertical gold gradient is the last background layer, so it is drawn over the dark fill
    // and the border.
    val grad = Brush.verticalGradient(listOf(Color(0xFFC5A059), Color(0xFFD9A32B)))
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .background(Color(0xFF16131C), CircleShape)
            .border((size / 16).coerceAtLeast(1.dp), Color(0xFF16131C), CircleShape)
            .background(grad, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The letter size follows the badge: 0.62 times the dp value, so the default 18dp gives
        // about 11.2sp.
        Text("V", color = Color(0xFF1A1400), fontSize = (size.value * 0.62f).sp, fontWeight = FontWeight.Black)
    }
}
