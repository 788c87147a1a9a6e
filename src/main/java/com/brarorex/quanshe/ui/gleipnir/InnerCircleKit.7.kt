package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import com.brarorex.quanshe.ui.theme.gold
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ── 符文/哨符（纯 Canvas 线条，不用装饰贴图）──────────────────

/** 衡冠徽记（三尖冠） */
@Composable
fun CrownGlyph(modifier: Modifier = Modifier, tint: Color = gold) {
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // Points are fractions of the canvas size, so the glyph scales; stroke widths are fixed
        // pixels and do not.
        val path = Path().apply {
            moveTo(w * 0.08f, h * 0.78f)            // 左底
            lineTo(w * 0.08f, h * 0.30f)            // 左尖顶
            lineTo(w * 0.30f, h * 0.52f)            // 左凹
            lineTo(w * 0.50f, h * 0.16f)            // 中尖顶（最高）
            lineTo(w * 0.70f, h * 0.52f)            // 右凹
            lineTo(w * 0.92f, h * 0.30f)            // 右尖顶
            lineTo(w * 0.92f, h * 0.78f)            // 右底
            close()
        }
        drawPath(path, tint.copy(alpha = 0.9f), style = Stroke(width = 0.9f))
        // 冠下横箍
        drawLine(tint.copy(alpha = 0.9f), Offset(w * 0.08f, h * 0.86f), Offset(w * 0.92f, h * 0.86f), strokeWidth = 0.9f)
        // 中尖顶宝珠
        drawCircle(tint.copy(alpha = 0.9f), radius = w * 0.05f, center = Offset(w * 0.50f, h * 0.12f))
    }
}

/** 匕首徽记 */
@Composable
fun DaggerGlyph(modifier: Modifier = Modifier, tint: Color = ColdSilver) {
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // 刃
        val blade = Path().apply {
            moveTo(w * 0.50f, h * 0.06f)
            lineTo(w * 0.62f, h * 0.52f)
            lineTo(w * 0.50f, h * 0.66f)
            lineTo(w * 0.38f, h * 0.52f)
            close()
        }
        drawPath(blade, tint.copy(alpha = 0.85f), style = Stroke(width = 0.8f))
        // 护手
        drawLine(tint.copy(alpha = 0.85f), Offset(w * 0.24f, h * 0.72f), Offset(w * 0.76f, h * 0.72f), strokeWidth = 0.9f)
        // 柄
        drawLine(tint.copy(alpha = 0.85f), Offset(w * 0.50f, h * 0.72f), Offset(w * 0.50f, h * 0.94f), strokeWidth = 1.1f)
    }
}

/** 四角数据线装饰（非贴图） */
@Composable
fun CornerDataLines(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // Arm length follows width only, so vertical arms also use w, not h.
        val len = w * 0.07f
        val c = gold.copy(alpha = 0.5f)
        // The 0.7 px inset exceeds half this stroke width, keeping every line inside the canvas
        // edge.
        val sw = 0.8f
        // 左上
        drawLine(c, Offset(0f, 0.7f), Offset(len, 0.7f), strokeWidth = sw)
        drawLine(c, Offset(0.7f, 0f), Offset(0.7f, len), strokeWidth = sw)
        // 右上
        drawLine(c, Offset(w, 0.7f), Offset(w - len, 0.7f), strokeWidth = sw)
        drawLine(c, Offset(w - 0.7f, 0f), Offset(w - 0.7f, len), strokeWidth = sw)
        // 左下
        drawLine(c, Offset(0f, h - 0.7f), Offset(len, h - 0.7f), strokeWidth = sw)
        drawLine(c, Offset(0.7f, h), Offset(0.7f, h - len), strokeWidth = sw)
        // 右下
        drawLine(c, Offset(w, h - 0.7f), Offset(w - len, h - 0.7f), strokeWidth = sw)
        drawLine(c, Offset(w - 0.7f, h), Offset(w - 0.7f, h - len), strokeWidth = sw)
    }
}

/** 相对时间 */
private fun fmtInnerTime(ts: Long?): String {
    // Timestamps are Unix seconds; null, zero or negative values yield an empty string instead of
    // a date.
    if (ts == null || ts <= 0) return ""
    // Milliseconds are divided down so diff is in the same unit as ts.
    val now = System.currentTimeMillis() / 1000
    val diff = now - ts
    // A future ts gives a negative diff and lands in the first branch. Division truncates: diff
    // 7200 reads "2 小时前", and 119 reads "1 分钟前".
    return when {
        diff < 60 -> "刚刚"
        diff < 3600 -> "${diff / 60} 分钟前"
        diff < 86400 -> "${diff / 3600} 小时前"
        // 604800 s is seven days; older items show MM-dd, with ts scaled back to milliseconds for
        // Date.
        diff < 604800 -> "${diff / 86400} 天前"
        else -> SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(ts * 1000))
    }
}

val Obsidian = androidx.compose.ui.graphics.Color(0xFF121214)
val Parchment = androidx.compose.ui.graphics.Color(0xFFE2E8F0)
private val ColdSilver = androidx.compose.ui.graphics.Color(0xFF9AA3B2)
