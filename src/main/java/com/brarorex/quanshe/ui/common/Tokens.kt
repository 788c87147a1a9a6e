/*
 * Shared design constants: corner radii and spacing in dp, lowercase aliases that return the same
 * values as the capitalized tokens, and animation durations.
 */
package com.brarorex.quanshe.ui.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Tokens {
    val RadiusCard: Dp = 16.dp
    val RadiusSheet: Dp = 20.dp
    /**
     * At 999dp this radius is far beyond half the height of any ordinary chip.
     */
    val RadiusChip: Dp = 999.dp
    val RadiusThumb: Dp = 12.dp

    val Gutter: Dp = 16.dp
    val GapCard: Dp = 10.dp
    val GapBlock: Dp = 20.dp

    // 小写名：读者按 Tokens.radiusCard 等取用，指向上面同名令牌（JvmName 避开同名 getter）。
    @get:JvmName("radiusCardLc") val radiusCard: Dp get() = RadiusCard
    @get:JvmName("radiusChipLc") val radiusChip: Dp get() = RadiusChip
    @get:JvmName("radiusThumbLc") val radiusThumb: Dp get() = RadiusThumb
    @get:JvmName("gutterLc") val gutter: Dp get() = Gutter
    @get:JvmName("gapCardLc") val gapCard: Dp get() = GapCard

    /**
     * These are durations in milliseconds, held as compile-time Int constants.
     */
    const val PageEnterMs: Int = 240
    const val TabFadeMs: Int = 160
    const val ShimmerMs: Int = 1200
}
