package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.gold

/** The Telegraph ribbon — text drifting across a thin gold line. */
@Composable
fun GoldTelegraph(text: String, modifier: Modifier = Modifier) {
    val infinite = rememberInfiniteTransition(label = "tele")
    // Linear easing keeps the speed constant across the wrap. Longer text covers more pixels in
    // the same 30s, so it drifts faster.
    val shift by infinite.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(30000, easing = LinearEasing)),
        label = "teleShift"
    )

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(30.dp)
            .clipToBounds()
    ) {
        val gapPx = with(LocalDensity.current) { 64.dp.toPx() }
        var measuredWidthPx by remember { mutableStateOf(0f) }
        // Base dust ribbon
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.6.dp)
                .align(Alignment.Center)
                .background(Brush.horizontalGradient(listOf(
                    Color.Transparent, gold.copy(alpha = 0.55f), gold.copy(alpha = 0.55f), Color.Transparent
                )))
        )
        // Drifting text: shifts by one text width plus the gap per cycle so the copy loops seamlessly
        Row(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // One cycle moves the row by one text width plus the gap. With text 200px wide
                    // and a 64dp gap at density 2 (128px), that is 328px, so the second copy ends
                    // where the first began and the wrap is invisible. Until the first layout the
                    // width is 0, so the row drifts only by the gap.
                    translationX = -shift * (measuredWidthPx + gapPx)
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = text,
                modifier = Modifier.onGloballyPositioned { measuredWidthPx = it.size.width.toFloat() },
                color = gold.copy(alpha = 0.78f),
                fontSize = 8.5.sp,
                letterSpacing = 1.5.sp,
                maxLines = 1
            )
            // Must stay equal to the 64.dp in gapPx, or the loop jumps at the seam.
            Spacer(Modifier.width(64.dp))
            // Styled exactly like the first copy so both have the same width; only the first
            // reports its width.
            Text(
                text = text,
                color = gold.copy(alpha = 0.78f),
                fontSize = 8.5.sp,
                letterSpacing = 1.5.sp,
                maxLines = 1
            )
        }
    }
}
