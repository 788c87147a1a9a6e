/*
 * Draws a fixed-layout invite poster onto a new 1080×1620 bitmap and returns it. One Paint is
 * reused from top to bottom, so each block sets the attributes it needs and the rest carry over
 * into later blocks. Text is centered on the midpoint, and each y value is a baseline. The QR
 * image is optional, and the other blocks keep their positions without it.
 */
package com.brarorex.quanshe.ui.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface

/**
 * Composes a 1080×1620 invite poster:
 *    Brand line and "来链上找我" headline at top
 *    QR in the upper center
 *    Gold rule + 邀请码 + task line + reward line
 *    Foot brand mark
 */
object InvitePoster {

    fun build(
        code: String,
        link: String,
        rewardPer: Int,
        rewardInvitee: Int,
        qr: Bitmap?,
    ): Bitmap {
        // Every y coordinate below assumes this 1620-pixel height.
        val w = 1080; val h = 1620
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Solid dark backdrop
        canvas.drawColor(Color.parseColor("#0a0806"))

        val gold = Color.parseColor("#f0d48a")
        val goldDim = Color.parseColor("#d8b65c")
        val cream = Color.parseColor("#e8dfc8")
        val muted = Color.parseColor("#9a8f74")

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

        // ── Top eyebrow ──
        paint.color = goldDim; paint.textSize = 34f; paint.letterSpacing = 0.25f
        canvas.drawText("G L E I P N I R · 链 上 见", w / 2f, 150f, paint)

        // ── Hero: "来链上找我" ──
        paint.color = cream; paint.textSize = 76f; paint.letterSpacing = 0f
        canvas.drawText("来链上找我", w / 2f, 330f, paint)
        paint.color = muted; paint.textSize = 36f
        canvas.drawText("不必解释，就有人懂 · 用我的邀请码进门", w / 2f, 400f, paint)

        // ── QR (centered) ──
        if (qr != null) {
            // For a 430-pixel square, left = (1080 − 430) / 2 = 325, and the square spans y 470 to
            // 900; the QR bitmap is scaled into it whatever its own size.
            val qSize = 430
            val left = (w - qSize) / 2f
            val top = 470f
            val dst = RectF(left, top, left + qSize, top + qSize)
            canvas.drawBitmap(qr, null, dst, Paint(Paint.FILTER_BITMAP_FLAG))
        }

        // ── Gold rule (fades out at both ends) ──
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f,
            intArrayOf(Color.TRANSPARENT, goldDim, Color.TRANSPARENT),
            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        // The gradient runs across the full width, but only x 140 to 940 is painted, as a 2-pixel
        // line that peaks at x 540.
        canvas.drawRect(140f, 970f, (w - 140).toFloat(), 972f, paint)

        // ── Invite code ──
        paint.shader = null; paint.color = gold; paint.textSize = 58f
        paint.typeface = Typeface.DEFAULT_BOLD
        canvas.drawText("邀请码  $code", w / 2f, 1080f, paint)

        // ── Task line ──
        paint.color = muted; paint.textSize = 34f
        canvas.drawText("进门后 7 天内完善资料、发布首个内容", w / 2f, 1180f, paint)

        // ── Reward strip ──
        paint.color = gold; paint.textSize = 44f; paint.typeface = Typeface.DEFAULT_BOLD
        // The counts are printed as given, so 0 shows as "+0".
        canvas.drawText("你 +$rewardInvitee 星尘 · 我 +$rewardPer 星尘", w / 2f, 1260f, paint)

        // ── Footer URL ──
        paint.color = muted; paint.textSize = 30f
        // The bold typeface set for the invite code stays on for both footer lines.
        canvas.drawText("invite.example", w / 2f, 1400f, paint)
        paint.textSize = 26f
        canvas.drawText("18+ SM 属性社交 · 邀请制 · 匿名安全", w / 2f, 1450f, paint)

        return bmp
    }
}
