/*
 * Shows the logo centred on a full-screen background, fades it out, then notifies the caller. One
 * boolean state drives both the AnimatedVisibility exit and a second effect that waits out the
 * fade before calling onDone. Fading starts about 2000 ms after first composition, ends near 2600
 * ms, and onDone runs near 2650 ms.
 */
package com.brarorex.quanshe.ui.splash

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.R
import kotlinx.coroutines.delay

/**
 * 开屏动画：显示 2s 后开始淡出（600ms），淡出完成后调用 [onDone]。
 */
@Composable
fun GlSplash(onDone: () -> Unit) {
    // Setting this to false starts the fade and also restarts the effect keyed on it.
    var visible by remember { mutableStateOf(true) }

    // 2s 后开始淡出。
    LaunchedEffect(Unit) {
        // If the splash leaves composition before this delay ends, the coroutine is cancelled and
        // onDone is never called.
        delay(2000)
        visible = false
    }
    // 等淡出结束后再回调。
    LaunchedEffect(visible) {
        if (!visible) {
            // This waits 50 ms longer than the 600 ms fade, so the callback fires only after the
            // content is fully gone.
            delay(650)
            onDone()
        }
    }

    AnimatedVisibility(
        visible = visible,
        exit = fadeOut(tween(600)),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = painterResource(R.drawable.gl_logo),
                contentDescription = "全舍",
                modifier = Modifier.size(148.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
