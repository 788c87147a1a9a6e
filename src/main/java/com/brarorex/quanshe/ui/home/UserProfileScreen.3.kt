package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.common.Tokens
import com.brarorex.quanshe.ui.theme.surfaceDarker
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary

/**
 * Shows the value before its label, so MiniStat("likes", "12") reads as "12 likes".
 */
@Composable
fun MiniStat(label: String, value: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = value,
            color = textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = label,
            color = textSecondary,
            fontSize = 12.sp
        )
    }
}

/**
 * When filled, the background is the tint at 13% alpha, so text in the full tint stays readable on
 * it. Otherwise it uses surfaceDarker.
 */
@Composable
private fun MetaChip(text: String, tint: Color, filled: Boolean = false) {
    // Clip comes before background so the fill follows the rounded corners. Padding comes after
    // background so the fill also covers the padded area. One line with an ellipsis keeps every
    // chip the same height.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(Tokens.radiusChip))
            .background(
                if (filled) tint.copy(alpha = 0.13f) else surfaceDarker
            )
            .padding(horizontal = 9.dp, vertical = 4.dp),
        color = tint,
        fontSize = 11.sp,
        fontWeight = if (filled) FontWeight.SemiBold else FontWeight.Normal,
        letterSpacing = 0.2.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
