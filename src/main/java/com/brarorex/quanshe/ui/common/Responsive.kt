/*
 * Gives composables screen-dependent GlMetrics through a static composition local, built from
 * screen width, height and font scale inside ProvideGlMetrics.
 */
package com.brarorex.quanshe.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity

/**
 * Readers that are not wrapped in ProvideGlMetrics get this fallback, built from a 360 by 640 dp
 * size.
 */
val LocalGlMetrics = staticCompositionLocalOf {
    GlMetrics.forSize(360, 640)
}

@Composable
fun ProvideGlMetrics(content: @Composable () -> Unit) {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // The key covers all three inputs, so the metrics are rebuilt only when the screen size or
    // font scale changes, for example on rotation.
    val metrics = remember(
        configuration.screenWidthDp,
        configuration.screenHeightDp,
        density.fontScale,
    ) { GlMetrics.forSize(configuration.screenWidthDp, configuration.screenHeightDp, density.fontScale) }
    CompositionLocalProvider(LocalGlMetrics provides metrics, content = content)
}
