/*
 * Renders a 1080×1620 share poster as a new ARGB bitmap on a Canvas, with the layout chosen by the
 * style number. Styles 0 and 1 ignore the photo, while any other value uses it as a cropped
 * full-bleed background. Each layout paints its background and title first and calls footer last,
 * so the author line, invite pill, brand text and QR code are drawn over the lower 320 pixels.
 * Titles are cut into fixed-length character chunks and capped at a line count before StaticLayout
 * wraps them, which limits how far the text can grow. Canvas shifts go through withTranslation,
 * which restores the canvas state afterwards.
 */
package com.brarorex.quanshe.ui.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * 分享海报生成器（原生 Canvas 高清位图）
 * 1080×1620。风格：0 墨影 / 1 信封 / 其他 杂志。可选合照与扫码。
 */
object PosterGen {
    private const val W = 1080
    private const val H = 1620
    private val BG = Color.parseColor("#0a0806")
    private val GOLD = Color.parseColor("#f0d48a")
    private val GOLDD = Color.parseColor("#d8b65c")
    private val TX = textColorArgb; private val TX2 = Color.parseColor("#9a8f74")

    /**
     * Allocates a fresh bitmap on each call and returns it to the caller. Only the magazine layout
     * receives photo, and every style number other than 0 or 1, such as 2 or -1, selects it.
     */
    fun build(ctx: Context, style: Int, title: String, author: String, attr: String,
              photo: Bitmap?, wm: String?, qr: Bitmap?, inviteCode: String? = null, inviteLink: String? = null): Bitmap {
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        when (style) {
            0 -> ink(c, W, H, title, author, attr, wm, qr, inviteCode, inviteLink)
            1 -> envelope(c, W, H, title, author, attr, wm, qr, inviteCode, inviteLink)
            else -> magazine(c, W, H, title, author, attr, photo, wm, qr, inviteCode, inviteLink)
        }
        return bmp
    }

    private fun base(c: Canvas, w: Int, h: Int) { c.drawRect(0f, 0f, w.toFloat(), h.toFloat(), Paint().apply { color = BG }) }

    /**
     * Returns the StaticLayout height in pixels. When center is true, cx is the block's middle and
     * the box starts at cx - maxW/2, so cx 540 with maxW 900 starts at x 90; otherwise cx is the
     * left edge.
     */
    private fun drawWrapped(c: Canvas, text: String, cx: Int, y: Int, maxW: Int, size: Float, color: Int,
                            lineSpacing: Float, center: Boolean): Int {
        val tp = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; textSize = size; typeface = Typeface.DEFAULT }
        val sl = StaticLayout.Builder.obtain(text, 0, text.length, tp, maxW)
            .setAlignment(if (center) Layout.Alignment.ALIGN_CENTER else Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacing, 1f)
            .build()
        val bx = if (center) (cx - maxW / 2).toFloat() else cx.toFloat()
        c.withTranslation(bx, y.toFloat()) { sl.draw(this) }
        return sl.height
    }

    /** 在平移后的画布上执行绘制，结束后恢复画布状态 */
    private fun Canvas.withTranslation(x: Float, y: Float, block: Canvas.() -> Unit) {
        // restoreToCount with the saved count undoes the translate and any saves made inside
        // block.
        val save = save()
        translate(x, y)
        block()
        restoreToCount(save)
    }

    /** 底部信息条：作者 · 标签 · 扫码 */
    private fun footer(c: Canvas, w: Int, h: Int, author: String, attr: String, wm: String?, qr: Bitmap?, inviteCode: String?, inviteLink: String?) {
        // Footer layout for h=1620: the rule is at 1300, the invite pill at 1314–1366, the author
        // baseline at 1380 (1430 below the pill), the QR at 1360–1530 and the brand baseline at 1530.
        val lineY = h - 320f
        // When an invite pill is shown, the author line moves 50 pixels lower so it sits below the
        // pill instead of on top of it.
        val infoY = lineY + if (inviteCode.isNullOrBlank()) 80f else 130f
        c.drawRect(90f, lineY, (w - 90).toFloat(), lineY + 2f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = LinearGradient(0f, 0f, w.toFloat(), 0f, intArrayOf(Color.TRANSPARENT, GOLDD, Color.TRANSPARENT), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP) })
        val qrSize = 170f
        val qrRight = (w - 90).toFloat(); val qrTop = (h - qrSize - 90f)
        if (!inviteCode.isNullOrBlank()) {
            val y = h - 306f
            // The pill runs from the left margin to the QR column's right edge, which is 900
            // pixels wide at w=1080. The text baseline at y+37 sits inside the 52-pixel pill
            // height.
            c.drawRoundRect(RectF(90f, y, qrRight, y + 52), 26f, 26f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E8C878") })
            c.drawText("邀请码  $inviteCode  ·  扫码进门", (w / 2).toFloat(), y + 37f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1A1206"); textSize = 30f; typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER })
            if (!inviteLink.isNullOrBlank()) {
                // A link longer than 46 characters is cut to its first 46 plus an ellipsis, so a
                // 60-character link shows 47 characters. It is drawn at h-22, below the QR bottom
                // at h-90.
                val link = if (inviteLink.length > 46) inviteLink.take(46) + "…" else inviteLink
                c.drawText(link, (w / 2).toFloat(), h - 22f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = TX2; textSize = 22f; textAlign = Paint.Align.CENTER })
            }
        }
        // This single paint is reused for the author, attr, watermark and brand lines. Each step
        // changes its color and size, so the order matters: once attr switches the typeface to
        // DEFAULT, the brand line keeps that typeface.
        val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = GOLD; textSize = 40f; typeface = Typeface.DEFAULT_BOLD }
        c.drawText(author.ifBlank{"链上朋友"}, 90f, infoY, tp)
        if (attr.isNotBlank()) {
            // The width is measured with the bold 40-pixel paint before its settings change, so
            // attr starts 20 pixels after the author text.
            val authorW = tp.measureText(author.ifBlank{"链上朋友"})
            tp.color = GOLDD; tp.textSize = 30f; tp.typeface = Typeface.DEFAULT
            c.drawText("· $attr", 90f + authorW + 20f, infoY, tp)
        }
        if (!wm.isNullOrBlank()) {
            tp.color = TX2; tp.textSize = 26f
            c.drawText(wm, 90f, infoY + 60f, tp)
        }
        // 品牌
        tp.color = TX2; tp.textSize = 30f
        c.drawText("GLEIPNIR · 链上见", 90f, h - 90f, tp)
        // 扫码
        if (qr != null) {
            // The QR bitmap is scaled into the 170-pixel square whatever its own size is, and the
            // filter flag smooths that scaling.
            c.drawBitmap(qr, null, RectF((w - qrSize - 90f), qrTop, qrRight, qrTop + qrSize), Paint(Paint.FILTER_BITMAP_FLAG))
        }
    }

    // ── 风格 0:墨影(文字为主 / 黑底)──
    private fun ink(c: Canvas, w: Int, h: Int, title: String, author: String, attr: String, wm: String?, qr: Bitmap?, inviteCode: String?, inviteLink: String?) {
        base(c, w, h)
        c.drawText("G L E I P N I R · 链 上 见", 90f, 130f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = GOLDD; textSize = 30f; letterSpacing = 0.25f })
        // The title is split every 14 characters and kept to 8 lines, so a 120-character title
        // shows only its first 112. Newlines already in the title count as characters inside the
        // chunks.
        val text = title.chunked(14).take(8).joinToString("\n")
        val tp = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = TX; textSize = 64f; typeface = Typeface.DEFAULT }
        // The layout is 860 pixels wide and is translated to x 110, so it spans 110 to 970. It is
        // then centered vertically and raised 120 pixels to leave room for the footer.
        val sl = StaticLayout.Builder.obtain(text, 0, text.length, tp, w - 220)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setLineSpacing(28f, 1f)
            .build()
        // 标题块整体垂直居中后上移
        c.withTranslation(110f, h / 2f - sl.height / 2f - 120f) { sl.draw(this) }
        footer(c, w, h, author, attr, wm, qr, inviteCode, inviteLink)
    }

    // ── 风格 1:信封 ──
    private fun envelope(c: Canvas, w: Int, h: Int, title: String, author: String, attr: String, wm: String?, qr: Bitmap?, inviteCode: String?, inviteLink: String?) {
        c.drawRect(0f, 0f, w.toFloat(), h.toFloat(),
            Paint().apply { shader = LinearGradient(0f, 0f, w.toFloat(), h.toFloat(), intArrayOf(Color.parseColor("#171208"), Color.parseColor("#0c0906")), null, Shader.TileMode.CLAMP) })
        // 内信纸（留出底部信息条空间，避免正文被 QR 区遮挡）
        val paper = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1f180d") }
        // The paper ends at h-380, which is 1240, so it stays above the footer rule at h-320.
        c.drawRoundRect(RectF(70f, 200f, (w - 70).toFloat(), (h - 380).toFloat()), 36f, 36f, paper)
        val edge = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f; color = Color.parseColor("#3a2c14") }
        c.drawRoundRect(RectF(70f, 200f, (w - 70).toFloat(), (h - 380).toFloat()), 36f, 36f, edge)
        // The two lines run from the paper's top corners to (540, 500), meeting at the seal's
        // center to form the flap.
        c.drawLine(70f, 200f, w / 2f, 500f, edge); c.drawLine((w - 70).toFloat(), 200f, w / 2f, 500f, edge) // 封口三角
        // 火漆
        val seal = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = RadialGrad(w / 2f, 500f, 70f) }
        // The circle radius of 64 is within the 70-pixel gradient radius, so the clamped area
        // outside the gradient is never drawn.
        c.drawCircle(w / 2f, 500f, 64f, seal)
        // A baseline at 516 places the 44-pixel letter roughly at the seal's vertical center of
        // 500.
        c.drawText("G", w / 2f, 516f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 44f; typeface = Typeface.DEFAULT_BOLD; textAlign = Paint.Align.CENTER })
        // 正文
        val text = title.chunked(16).take(7).joinToString("\n")
        val tp = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = TX; textSize = 46f }
        // Chunks of 16 characters, up to 7 lines, are laid out 780 pixels wide from x 150, ending
        // at 930, inside the paper's right edge at 1010.
        val sl = StaticLayout.Builder.obtain(text, 0, text.length, tp, w - 300)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(20f, 1f)
            .build()
        // The text starts at y 630, below the seal's bottom edge at 564.
        c.withTranslation(150f, 630f) { sl.draw(this) }
        c.drawText("—— 一封来自广场的信 ——", w / 2f, 120f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = TX2; textSize = 30f; textAlign = Paint.Align.CENTER })
        footer(c, w, h, author, attr, wm, qr, inviteCode, inviteLink)
    }
    /**
     * Builds a two-stop radial shader centered on the given point and clamped beyond radius r.
     */
    private fun RadialGrad(cx: Float, cy: Float, r: Float): Shader = RadialGradient(cx, cy, r, intArrayOf(Color.parseColor("#e8c878"), Color.parseColor("#8a6d2a")), null, Shader.TileMode.CLAMP)

    // ── 风格 2:杂志(带照 / 大图)──
    private fun magazine(c: Canvas, w: Int, h: Int, title: String, author: String, attr: String, photo: Bitmap?, wm: String?, qr: Bitmap?, inviteCode: String?, inviteLink: String?) {
        base(c, w, h)
        // 合照：按比例铺满并居中裁切，再叠半透明暗层
        if (photo != null) {
            // Taking the larger ratio makes the scaled photo cover both dimensions. For example, a
            // 2000×1500 photo gets s = max(0.54, 1.08) = 1.08, which gives 2160×1620.
            val s = kotlin.math.max(w.toFloat() / photo.width, h.toFloat() / photo.height)
            // coerceAtLeast makes up for truncation in toInt, so the crop below never asks for
            // more pixels than the scaled bitmap has.
            val dw = (photo.width * s).toInt().coerceAtLeast(w); val dh = (photo.height * s).toInt().coerceAtLeast(h)
            val big = Bitmap.createScaledBitmap(photo, dw, dh, true)
            // The crop is centered. In the 2160×1620 example, it starts at x 540 and y 0.
            val crop = Bitmap.createBitmap(big, (dw - w) / 2, (dh - h) / 2, w, h)
            c.drawBitmap(crop, 0f, 0f, null)
            // The translucent layer is drawn over the photo and under all the text and footer
            // drawing that follows.
            c.drawRect(0f, 0f, w.toFloat(), h.toFloat(), Paint().apply { color = Color.parseColor("#5a000000") })
        }
        // 大标题
        c.drawText("GLEIPNIR MAGAZINE", 90f, 150f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = TX2; textSize = 28f; letterSpacing = 0.3f })
        // The title is split into 12-character lines, at most 6, and drawn left-aligned at x 90
        // and y 220 in a 900-pixel box. The returned height is not used here.
        drawWrapped(c, title.chunked(12).take(6).joinToString("\n"), 90, 220, w - 180, 82f, Color.parseColor("#f0e6d0"), 30f, false)
        footer(c, w, h, author, attr, wm, qr, inviteCode, inviteLink)
    }
}
