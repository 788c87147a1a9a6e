package com.brarorex.quanshe.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import com.brarorex.quanshe.ui.common.Tokens
import com.brarorex.quanshe.ui.theme.BrarorexColors

/** 统一卡片：圆角卡底 + 内边距 padding。 */
@Composable
fun BrarorexCard(padding: Dp, content: @Composable ColumnScope.() -> Unit) {
    Surface(shape = RoundedCornerShape(Tokens.RadiusCard), color = BrarorexColors.Surface) {
        Column(Modifier.padding(padding), content = content)
    }
}

/** 入场淡入：延迟 delayMs 后在 PageEnterMs 内由透明到不透明，只播一次。 */
@Composable
fun Modifier.animateEnterFade(delayMs: Int): Modifier {
    val a = remember { Animatable(0f) }
    LaunchedEffect(Unit) { a.animateTo(1f, tween(Tokens.PageEnterMs, delayMillis = delayMs)) }
    return graphicsLayer { alpha = a.value }
}
