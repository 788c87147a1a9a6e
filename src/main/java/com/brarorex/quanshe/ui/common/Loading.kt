/*
 * Shows skeleton placeholders shaped like the final feed content while data is loading. Each
 * SkeletonBlock clips an empty Box to a shape and fills it with the brush from
 * rememberShimmerBrush, which sweeps a lighter band sideways on a 1.2 s linear loop. The card,
 * row, feed and staggered layouts only arrange blocks of fixed sizes on dark surfaces, taking
 * corner radii and spacing from Tokens. Every block calls rememberShimmerBrush itself, so each
 * block runs its own infinite transition.
 */
package com.brarorex.quanshe.ui.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker

/**
 * 骨架屏 / 加载占位。
 *
 * 替代全屏 spinner：在数据到达前用与最终布局相同形状的占位块填充，
 * 配合 [rememberShimmerBrush] 流光动画。
 *
 * 组件：
 *  - [SkeletonBlock]   通用基础块，尺寸由调用方通过 Modifier 决定，形状通过 shape 决定
 *  - [ListRowSkeleton] 复用 ListRow 形状（圆形头像 + 一行 title/副标题）
 *  - [PostCardSkeleton] 复用 PostCard 形状（顶部作者栏 + 正文 + 图片位）
 */

/**
 * 流光背景 Brush：
 * - 以 infiniteRepeatable + 线性缓动驱动一个 ~1.2s 的水平扫光
 * - 用三段 LinearGradient（暗 → 微亮 → 暗）平滑在视图内划过
 *
 * 注意：本函数仅生成 Brush 不绘制——调用方式：
 * ```kotlin
 * Box(modifier.background(rememberShimmerBrush()))
 * ```
 */
@Composable
fun rememberShimmerBrush(): Brush {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // Reading t.value during composition makes this brush be rebuilt on every animation frame, for
    // as long as the caller stays composed.
    val t = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing)
        ),
        label = "shimmerT",
    )
    // density 转换以便用 px 算位移
    val density = LocalDensity.current
    // The band is 320 dp wide in pixels. At density 2 that is 640 px, so x runs from -640 at t=0
    // to -640 + 1920 = 1280 at t=1. The band enters from fully off the left edge and ends well
    // past a 320 dp wide area.
    val coverPx = with(density) { 320.dp.toPx() }
    val x = -coverPx + (coverPx * 3f) * t.value
    // The gradient only spans start..end, and the default clamp fills everything outside the band
    // with surfaceDarker. The lighter mist colour peaks midway through the band. Offsets are local
    // to each block, so the sweep restarts at every block's own left edge.
    return Brush.linearGradient(
        colors = listOf(
            surfaceDarker,
            mist.copy(alpha = 0.45f),
            surfaceDarker,
        ),
        start = Offset(x, 0f),
        end = Offset(x + coverPx, 0f),
    )
}

/**
 * 基础骨架块。
 *
 * 通常使用方式：
 * ```kotlin
 * SkeletonBlock(Modifier.fillMaxWidth().height(12.dp), RoundedCornerShape(6.dp))
 * ```
 */
@Composable
fun SkeletonBlock(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(8.dp)) {
    // Clipping comes before background so the shimmer follows the shape. The Box has no content,
    // so it gets no size unless the modifier gives one.
    Box(
        modifier
            .clip(shape)
            .background(rememberShimmerBrush())
    )
}

/**
 * 帖子卡骨架。复用 PostCard 信息位置：
 *   顶部：圆形头像 + 名称条 + 时间条
 *   中部：正文多行
 *   底部：图片占位（固定 150dp 高度）
 */
@Composable
fun PostCardSkeleton(modifier: Modifier = Modifier) {
    // The order is clip, then background, then padding, so the 14 dp padding sits inside the dark
    // rounded card.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Tokens.radiusCard))
            .background(surfaceDark)
            .padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SkeletonBlock(modifier = Modifier.size(38.dp), shape = CircleShape)
            Spacer(Modifier.width(10.dp))
            Column {
                SkeletonBlock(
                    modifier = Modifier
                        .width(110.dp)
                        .height(12.dp)
                )
                Spacer(Modifier.height(6.dp))
                SkeletonBlock(
                    modifier = Modifier
                        .width(70.dp)
                        .height(9.dp)
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        SkeletonBlock(Modifier.fillMaxWidth().height(12.dp))
        Spacer(Modifier.height(7.dp))
        // At 62% of the card's inner width, this second text line reads as a shorter closing line.
        SkeletonBlock(Modifier.fillMaxWidth(0.62f).height(12.dp))
        Spacer(Modifier.height(12.dp))
        // This is the image slot, fixed at 150 dp high regardless of width.
        SkeletonBlock(
            Modifier
                .fillMaxWidth()
                .height(150.dp),
            shape = RoundedCornerShape(Tokens.radiusThumb),
        )
    }
}

/**
 * 行骨架。复用 ListRow 形状（圆形头像 / 任意左侧图标 + 一行 title + 一行 副标题）。
 */
@Composable
fun ListRowSkeleton(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Tokens.radiusCard))
            .background(surfaceDark)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SkeletonBlock(modifier = Modifier.size(44.dp), shape = CircleShape)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives this column all width left after the avatar and trailing block. The
        // 0.42 and 0.75 fractions are therefore of that space, not of the whole row.
        Column(modifier = Modifier.weight(1f)) {
            SkeletonBlock(
                modifier = Modifier
                    .fillMaxWidth(0.42f)
                    .height(13.dp)
            )
            Spacer(Modifier.height(8.dp))
            SkeletonBlock(
                modifier = Modifier
                    .fillMaxWidth(0.75f)
                    .height(10.dp)
            )
        }
        Spacer(Modifier.width(10.dp))
        // This is a fixed 36 dp block at the row's end, outside the weighted column.
        SkeletonBlock(Modifier.width(36.dp).height(10.dp))
    }
}

/**
 * 帖子流加载占位。接受 count 决定同时显示几张骨架（默认 5）。
 */
@Composable
fun FeedSkeleton(
    modifier: Modifier = Modifier,
    count: Int = 5,
    row: @Composable () -> Unit = { ListRowSkeleton() },
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Tokens.gutter),
        verticalArrangement = Arrangement.spacedBy(Tokens.gapCard),
    ) {
        // A count of zero or less draws nothing. The row lambda is called without a modifier, so
        // each row sizes itself.
        repeat(count) { row() }
    }
}

/**
 * 瀑布流加载占位。接受 columns 决定列数。
 */
@Composable
fun StaggeredFeedSkeleton(
    modifier: Modifier = Modifier,
    columns: Int = 2,
) {
    // 奇偶列使用不同的卡片高度序列，模拟瀑布流左右高度差异。
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // If columns is zero or less, the Row is empty. Otherwise each column takes an equal
        // weighted share of the width left after the 8 dp gaps.
        for (col in 0 until columns) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Even-indexed columns (0, 2, …) use image heights totalling 488 dp, and odd ones
                // use 462 dp. Neighbouring columns therefore start and end at different heights.
                val heights = if (col % 2 == 0) {
                    listOf(168.dp, 124.dp, 196.dp)
                } else {
                    listOf(132.dp, 188.dp, 142.dp)
                }
                for (h in heights) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(Tokens.radiusCard))
                            .background(surfaceDark)
                            .padding(bottom = 10.dp),
                    ) {
                        // Only the top two corners are rounded, so the image matches the card's
                        // top edge. The bottom meets the text area square.
                        SkeletonBlock(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(h),
                            shape = RoundedCornerShape(Tokens.radiusCard, Tokens.radiusCard),
                        )
                        Spacer(Modifier.height(10.dp))
                        // Padding is applied before fillMaxWidth, so the line is inset 10 dp per
                        // side. The 0.68 fraction below is of that inset width.
                        SkeletonBlock(Modifier
                            .padding(horizontal = 10.dp).fillMaxWidth().height(11.dp))
                        Spacer(Modifier.height(6.dp))
                        SkeletonBlock(Modifier
                            .padding(horizontal = 10.dp).fillMaxWidth(0.68f).height(11.dp))
                        Spacer(Modifier.height(12.dp))
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // This is the small avatar circle with a name bar, mirroring the
                            // author line under a staggered card.
                            SkeletonBlock(Modifier.size(20.dp), shape = CircleShape)
                            Spacer(Modifier.width(6.dp))
                            SkeletonBlock(Modifier.width(62.dp).height(9.dp))
                        }
                    }
                }
            }
        }
    }
}
