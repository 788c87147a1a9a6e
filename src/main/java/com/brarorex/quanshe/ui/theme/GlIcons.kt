package com.brarorex.quanshe.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

/**
 * GL intimacy emblems.
 *
 * Stroke-only 24dp icons (戒环 / 印戒 / 契约 / 情锁 / 穿戴) sharing one
 * treatment: pure black stroke with round caps and joins, no fill.
 */
object GlIcons {

    /**
     * Width is in viewport units; the 24-unit viewport maps onto 24dp, so this draws 1.6dp at the
     * default size.
     */
    private const val STROKE = 1.6f

    /**
     * fill = null keeps closed shapes such as the sheet and heart hollow; each call adds one path
     * with the shared stroke.
     */
    private fun ImageVector.Builder.engrave(block: PathBuilder.() -> Unit): ImageVector.Builder =
        addPath(
            pathData = PathBuilder().apply(block).nodes,
            fill = null,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = STROKE,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        )

    /**
     * Drawn as two half arcs because an SVG-style arc whose end point equals its start draws
     * nothing; the second arc returns to the start, closing the ring.
     */
    private fun PathBuilder.circle(cx: Float, cy: Float, r: Float) {
        moveTo(cx + r, cy)
        arcTo(r, r, 0f, false, true, cx - r, cy)
        arcTo(r, r, 0f, false, true, cx + r, cy)
    }

    /** 戒环 — two overlapping rings. */
    val chain: ImageVector = ImageVector.Builder(
        "GlChain", 24.dp, 24.dp, 24f, 24f,
    ).engrave {
        // Centres 5.6 apart with radius 4.6, so the rings overlap by 3.6 and span x 4.6..19.4,
        // centred on 12.
        circle(9.2f, 12f, 4.6f)
        circle(14.8f, 12f, 4.6f)
    }.build()

    /** 印戒 — a large ring with a small ring above it. */
    val sealRing: ImageVector = ImageVector.Builder(
        "GlSealRing", 24.dp, 24.dp, 24f, 24f,
    ).engrave {
        // Large ring top is 14.2 - 6.6 = 7.6 and small ring bottom is 5 + 2.6 = 7.6, so the two
        // rings touch.
        circle(12f, 14.2f, 6.6f)
        circle(12f, 5f, 2.6f)
    }.build()

    /** 契约 — a sheet with a folded corner, two text lines and a round seal. */
    val contractSeal: ImageVector = ImageVector.Builder(
        "GlContractSeal", 24.dp, 24.dp, 24f, 24f,
    ).engrave {
        // The outline cuts the corner from (13.5, 3.5) to (16.5, 6.5); that diagonal is the fold
        // edge.
        moveTo(7.5f, 3.5f)
        lineTo(13.5f, 3.5f)
        lineTo(16.5f, 6.5f)
        lineTo(16.5f, 20.5f)
        lineTo(7.5f, 20.5f)
        close()
        moveTo(13.5f, 3.5f)
        lineTo(13.5f, 6.5f)
        lineTo(16.5f, 6.5f)
        moveTo(10f, 10f)
        lineTo(14f, 10f)
        moveTo(10f, 12.5f)
        lineTo(12.8f, 12.5f)
        circle(12f, 16.6f, 2.1f)
    }.build()

    /** 情锁 — a heart with a keyhole. */
    val lockHeart: ImageVector = ImageVector.Builder(
        "GlLockHeart", 24.dp, 24.dp, 24f, 24f,
    ).engrave {
        // Each curve mirrors its partner about x = 12, so the heart is symmetric.
        moveTo(12f, 19.5f)
        curveTo(8.2f, 16.2f, 5.2f, 13.6f, 5.2f, 10.6f)
        curveTo(5.2f, 8.2f, 7f, 6.4f, 9.2f, 6.4f)
        curveTo(10.4f, 6.4f, 11.5f, 7f, 12f, 7.9f)
        curveTo(12.5f, 7f, 13.6f, 6.4f, 14.8f, 6.4f)
        curveTo(17f, 6.4f, 18.8f, 8.2f, 18.8f, 10.6f)
        curveTo(18.8f, 13.6f, 15.8f, 16.2f, 12f, 19.5f)
        close()
        // Keyhole circle bottom is 11.4 + 1.6 = 13, where the stem starts.
        circle(12f, 11.4f, 1.6f)
        moveTo(12f, 13f); lineTo(12f, 15.4f)
    }.build()

    /** 穿戴 — a curved band with a hanging pendant. */
    val wearer: ImageVector = ImageVector.Builder(
        "GlWearer", 24.dp, 24.dp, 24f, 24f,
    ).engrave {
        // Band ends at x 4.8 and 19.2, symmetric about 12, with its lowest point at (12, 16) where
        // the pendant hangs.
        moveTo(4.8f, 7.5f)
        curveTo(4.8f, 13.5f, 8f, 16f, 12f, 16f)
        curveTo(16f, 16f, 19.2f, 13.5f, 19.2f, 7.5f)
        moveTo(12f, 16f); lineTo(12f, 17.8f)
        circle(12f, 19.5f, 1.5f)
    }.build()
}
