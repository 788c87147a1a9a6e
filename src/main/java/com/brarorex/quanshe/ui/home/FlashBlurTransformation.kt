/*
 * Shrinks a bitmap so its longest side is at most 720 pixels, blurs it with three rounds of box
 * blur, and returns the result as a new ARGB_8888 bitmap. Each round blurs rows from `pixels` into
 * `tmp`, then columns from `tmp` back into `pixels`, so `pixels` holds the latest result after
 * every round. Both helpers keep a running sum of each colour channel over a sliding window.
 */
package com.brarorex.quanshe.ui.home

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.max
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * 模糊变换：先把最长边缩到不超过 720，再做三遍横向 + 纵向盒式模糊，输出 ARGB_8888。
 */
class FlashBlurTransformation(private val radius: Int = 24) : Transformation {
    /**
     * The radius is part of the key, so results blurred with different radii get separate cache
     * entries.
     */
    override val cacheKey: String = "flashBlurR$radius"
    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val w0 = input.width
        val h0 = input.height
        // Example: a 1440x900 input gives scale 0.5 and a 720x450 copy. Inputs already within 720
        // keep scale 1 and are used as they are.
        val scale = (720f / max(w0, h0)).coerceAtMost(1f)
        val src = if (scale < 1f) {
            Bitmap.createScaledBitmap(
                input,
                (w0 * scale).toInt().coerceAtLeast(1),
                (h0 * scale).toInt().coerceAtLeast(1),
                true,
            )
        } else input
        val w = src.width
        val h = src.height
        // Images less than 2 pixels wide or tall are returned unblurred, which can mean the input
        // itself.
        if (w < 2 || h < 2) return src
        val pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)
        val tmp = IntArray(pixels.size)
        for (i in 0 until 3) {
            boxBlurH(pixels, tmp, w, h, radius)
            boxBlurV(tmp, pixels, w, h, radius)
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        // Only the scaled copy made here is recycled; the caller's input is left alone.
        if (src !== input) src.recycle()
        return out
    }
    /**
     * Each row starts with the sum of 2r+1 pixels around x=0, with positions past the edge clamped
     * to the edge pixel. Each step writes the average, then adds pixel x+r+1 and drops pixel x-r.
     * With r=24, the divisor is 49.
     */
    private fun boxBlurH(s: IntArray, d: IntArray, w: Int, h: Int, r: Int) {
        val div = r + r + 1
        for (y in 0 until h) {
            val off = y * w
            var a = 0; var rr = 0; var gg = 0; var bb = 0
            for (i in -r..r) {
                val p = s[off + i.coerceIn(0, w - 1)]
                a += (p ushr 24) and 0xff; rr += (p ushr 16) and 0xff
                gg += (p ushr 8) and 0xff; bb += p and 0xff
            }
            for (x in 0 until w) {
                // Multiplication and division bind tighter than `shl`, so each channel is averaged
                // before it is shifted. The division truncates, and a channel sum of at most
                // 255*49 fits easily in an Int.
                d[off + x] = (a / div shl 24) or (rr / div shl 16) or (gg / div shl 8) or (bb / div)
                val add = s[off + (x + r + 1).coerceIn(0, w - 1)]
                val rem = s[off + (x - r).coerceIn(0, w - 1)]
                a += ((add ushr 24) and 0xff) - ((rem ushr 24) and 0xff)
                rr += ((add ushr 16) and 0xff) - ((rem ushr 16) and 0xff)
                gg += ((add ushr 8) and 0xff) - ((rem ushr 8) and 0xff)
                bb += (add and 0xff) - (rem and 0xff)
            }
        }
    }
    /**
     * Works the same way as the row pass but walks each column, so neighbours are w entries apart
     * in the array.
     */
    private fun boxBlurV(s: IntArray, d: IntArray, w: Int, h: Int, r: Int) {
        val div = r + r + 1
        for (x in 0 until w) {
            var a = 0; var rr = 0; var gg = 0; var bb = 0
            for (i in -r..r) {
                val p = s[i.coerceIn(0, h - 1) * w + x]
                a += (p ushr 24) and 0xff; rr += (p ushr 16) and 0xff
                gg += (p ushr 8) and 0xff; bb += p and 0xff
            }
            for (y in 0 until h) {
                d[y * w + x] = (a / div shl 24) or (rr / div shl 16) or (gg / div shl 8) or (bb / div)
                val add = s[(y + r + 1).coerceIn(0, h - 1) * w + x]
                val rem = s[(y - r).coerceIn(0, h - 1) * w + x]
                a += ((add ushr 24) and 0xff) - ((rem ushr 24) and 0xff)
                rr += ((add ushr 16) and 0xff) - ((rem ushr 16) and 0xff)
                gg += ((add ushr 8) and 0xff) - ((rem ushr 8) and 0xff)
                bb += (add and 0xff) - (rem and 0xff)
            }
        }
    }
}
