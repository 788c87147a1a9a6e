/*
 * Turns a screen size in dp and a font scale into one immutable set of layout dimensions. forSize
 * raises the size to a minimum and sorts the width into bands with edges at 360, 400, 600 and 900.
 * Each dimension comes from the band its width falls in. A landscape screen with height up to 560
 * gets smaller bars, hero and login spacing. The Dp getters and sp() turn the stored integers into
 * Compose units each time they are read.
 */
package com.brarorex.quanshe.ui.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each *Dp field holds a plain dp integer, and the matching getter below wraps it as a Dp for use
 * in layouts.
 */
data class GlMetrics(
    val widthDp: Int,
    val heightDp: Int,
    val sizeClass: GlSizeClass,
    val landscape: Boolean,
    val gutterDp: Int,
    val gapDp: Int,
    val columns: Int,
    val cardRadiusDp: Int,
    val tapDp: Int,
    val topBarHDp: Int,
    val bottomBarHDp: Int,
    val heroHDp: Int,
    val drawerWDp: Int,
    val fontScale: Float,
    val contentMaxWDp: Int,
    // 登录页自适应尺寸
    val loginSealDp: Int,       // 印章直径
    val loginTopGapDp: Int,     // 顶部留白
    val loginBlockGapDp: Int,   // 各区块间距
    val fieldHDp: Int,          // 输入框高
    val buttonHDp: Int,         // 按钮高
) {
    /**
     * fontScale has already been limited to 0.85–1.3 by forSize, so sp(14f) at the top scale gives
     * 18.2.sp.
     */
    fun sp(base: Float) = (base * fontScale).sp
    val gutter: Dp get() = gutterDp.dp
    val gap: Dp get() = gapDp.dp
    val cardRadius: Dp get() = cardRadiusDp.dp
    val tap: Dp get() = tapDp.dp
    val topBarH: Dp get() = topBarHDp.dp
    val bottomBarH: Dp get() = bottomBarHDp.dp
    val heroH: Dp get() = heroHDp.dp
    val drawerW: Dp get() = drawerWDp.dp
    val contentMaxW: Dp get() = contentMaxWDp.dp
    val loginSeal: Dp get() = loginSealDp.dp
    val loginTopGap: Dp get() = loginTopGapDp.dp
    val loginBlockGap: Dp get() = loginBlockGapDp.dp
    val fieldH: Dp get() = fieldHDp.dp
    val buttonH: Dp get() = buttonHDp.dp

    companion object {
        /**
         * Width to height pairs in dp; the last three have width above height, so they are
         * landscape.
         */
        val PREVIEW_SIZES = listOf(
            320 to 568, 320 to 640, 360 to 640, 360 to 800,
            375 to 667, 390 to 844, 393 to 873, 412 to 915,
            428 to 926, 430 to 932, 600 to 960, 768 to 1024,
            820 to 1180, 1024 to 1366, 844 to 390, 896 to 414,
            1280 to 800,
        )

        fun forSize(widthDp: Int, heightDp: Int, fontScale: Float = 1f): GlMetrics {
            // The 240×320 floor keeps every derived value positive, even for a zero or tiny size.
            val w = widthDp.coerceAtLeast(240)
            val h = heightDp.coerceAtLeast(320)
            val landscape = w > h
            // For example, 844×390 is landscape with a height of 390 or less than 560, so it takes
            // the compact branches below.
            val shortLandscape = landscape && h <= 560
            val sizeClass = when {
                w < 360 -> GlSizeClass.XS
                w < 400 -> GlSizeClass.Phone
                w < 600 -> GlSizeClass.Phablet
                w < 900 -> GlSizeClass.Tablet
                else -> GlSizeClass.Desktop
            }
            // Out-of-range system scales are clamped, so a scale of 2.0 is treated as 1.3.
            val fs = fontScale.coerceIn(0.85f, 1.3f)
            val gutter = when {
                w < 360 -> 10
                w < 400 -> 12
                w < 600 -> 14
                w < 900 -> 20
                else -> 28
            }
            val gap = when {
                w < 360 -> 6
                w < 400 -> 8
                w < 600 -> 10
                w < 900 -> 14
                else -> 16
            }
            val columns = when {
                w < 600 -> 2
                w < 900 -> 3
                else -> 4
            }
            val cardRadius = when {
                w < 360 -> 12
                w < 600 -> 16
                w < 900 -> 18
                else -> 20
            }
            val tap = 44

            // shortLandscape is tested first, so it wins over every width band.
            val topBarH = when {
                shortLandscape -> 44
                w < 360 -> 50
                w < 600 -> 54
                else -> 60
            }
            val bottomBarH = when {
                shortLandscape -> 48
                w < 360 -> 54
                w < 600 -> 58
                else -> 62
            }
            // For 390×844: 844×0.34 = 286, capped to 240. For 844×390: 132 is raised to 220, then
            // the short-landscape cap of max(175, 150) = 175 applies.
            val heroH = when {
                w < 360 -> minOf((h * 0.28f).toInt(), 190).coerceAtLeast(150)
                w < 600 -> minOf((h * 0.34f).toInt(), 240).coerceAtLeast(170)
                w < 900 -> minOf((h * 0.34f).toInt(), 300).coerceAtLeast(220)
                else -> 340
            }.let { if (shortLandscape) minOf(it, (h * 0.45f).toInt().coerceAtLeast(150)) else it }
            // The drawer leaves 56dp of the screen showing where it can, with limits of 220 to
            // 300. At w=320 it is 264; at w=240 it is 220.
            val drawerW = minOf(300, (w - 56).coerceAtLeast(220))
            // Below 900 the content spans the whole width; wider screens are capped at 900, then
            // 1040.
            val contentMaxW = when {
                w < 900 -> w
                w < 1100 -> 900
                else -> 1040
            }

            // 登录页自适应 ——
            // 极窄: 印章/间距都缩；普通手机: 原尺寸；平板: 适度放大
            val loginSeal = when {
                w < 360 -> 44
                w < 600 -> 54
                else -> 64
            }
            val loginTopGap = when {
                shortLandscape -> 8
                w < 360 -> 10
                // For example, h=844 gives 37, which is clamped to 36, while h=640 gives 28.
                w < 600 -> (h * 0.045f).toInt().coerceIn(16, 36)
                else -> 44
            }
            val loginBlockGap = when {
                shortLandscape -> 8
                w < 360 -> 10
                w < 600 -> 16
                else -> 22
            }
            val fieldH = if (shortLandscape) 44 else 48
            val buttonH = if (shortLandscape) 44 else 50

            // The arguments are positional and must follow the constructor order; the clamped fs
            // goes in, not the raw fontScale.
            return GlMetrics(
                w, h, sizeClass, landscape, gutter, gap, columns,
                cardRadius, tap, topBarH, bottomBarH, heroH, drawerW, fs, contentMaxW,
                loginSeal, loginTopGap, loginBlockGap, fieldH, buttonH,
            )
        }
    }
}
