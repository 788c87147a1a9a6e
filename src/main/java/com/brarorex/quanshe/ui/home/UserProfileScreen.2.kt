package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.common.Tokens
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.textPrimary

// A button whose colours and border follow its primary, accent, danger and enabled flags.
@Composable
private fun VolButton(
    text: String,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
    accent: Boolean = false,
    danger: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(Tokens.radiusChip)
    // Dimming reaches only the text colour; fill and border keep full strength when disabled.
    val alpha = if (enabled) 1f else 0.45f
    // Background checks primary, then accent; danger has no brush of its own, so a danger-only
    // button keeps the neutral fill.
    val bg = when {
        primary -> Brush.horizontalGradient(listOf(gold.copy(alpha = 0.92f), Color(0xFFB98A2E)))
        accent -> Brush.horizontalGradient(listOf(gold.copy(alpha = 0.14f), gold.copy(alpha = 0.08f)))
        else -> Brush.horizontalGradient(listOf(Color.White.copy(alpha = 0.06f), Color.White.copy(alpha = 0.04f)))
    }
    val content = when {
        primary -> Color(0xFF1A1400)
        danger -> Color(0xFFD97A7A)
        accent -> gold
        else -> textPrimary
    }
    val border = when {
        primary -> null
        danger -> BorderStroke(0.8.dp, Color(0xFFD97A7A).copy(alpha = 0.5f))
        accent -> BorderStroke(0.8.dp, gold.copy(alpha = 0.45f))
        else -> BorderStroke(0.8.dp, Color.White.copy(alpha = 0.10f))
    }
    // Clipping before background and clickable keeps both the gradient and the press ripple inside
    // the rounded shape.
    Box(
        modifier = modifier
            .height(38.dp)
            .clip(shape)
            .background(bg)
            .let { if (border != null) it.border(border, shape) else it }
            .clickable(enabled = enabled) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // Multiplies rather than replaces alpha, so a disabled button with colour alpha 1.0 draws
        // its text at 0.45.
        Text(
            text,
            color = content.copy(alpha = content.alpha * alpha),
            fontSize = 13.sp,
            fontWeight = if (primary) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
        )
    }
}
