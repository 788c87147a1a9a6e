package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.decor.OuroborosSigil
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.textSecondary
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

// Seat ring laid out around a central sigil, with the seat count and the duel / arbitration labels.
@Composable
fun AbyssDome(seats: List<AsgardSeat>, seatedCount: Int, duelDays: Int, cases: Int, onSeatClick: (AsgardSeat) -> Unit = {}, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    val domeH = 308.dp
    BoxWithConstraints(modifier = modifier.fillMaxWidth().height(domeH)) {
        val wPx = with(density) { maxWidth.toPx() }
        val hPx = with(density) { maxHeight.toPx() }
        val cx = wPx / 2f
        // Centre sits on the bottom edge, so the 180°→360° sweeps draw only the upper half,
        // opening downward.
        val cy = hPx
        // Radius fits both half the width and the full height. For example, 360dp wide by 308dp
        // tall gives min(180, 308) × 0.84 = 151.2dp.
        val r = min(cx, hPx) * 0.84f
        val seatDp = 40.dp
        val seatPx = with(density) { seatDp.toPx() }

        Canvas(modifier = Modifier.fillMaxSize()) {
            // ---- 黄金拱弧（半环：底边开口，扶手圈等半径嵌入其下） ----
            drawArc(color = gold.copy(alpha = 0.22f), startAngle = 180f, sweepAngle = 180f,
                useCenter = false, topLeft = Offset(cx - r, cy - r), size = Size(r * 2, r * 2),
                style = Stroke(width = 0.6f * this.density))
            // Inner arc at 96% of r shares the centre, because its top-left moves in by the same r
            // × 0.04 it loses in radius.
            drawArc(color = textSecondary.copy(alpha = 0.18f), startAngle = 180f, sweepAngle = 180f,
                useCenter = false, topLeft = Offset(cx - r + r * 0.04f, cy - (r - r * 0.04f)),
                size = Size((r - r * 0.04f) * 2, (r - r * 0.04f) * 2),
                style = Stroke(width = 0.4f * this.density))

            // 细刻度：每 15° 一条短线
            for (i in 0..12) {
                // Thirteen ticks at 15° steps run from 180° (left) through 270° (top) to 360°
                // (right), on the same angles as the seats.
                val a = Math.toRadians((180.0 + i * 15.0))
                val ca = cos(a).toFloat(); val sa = sin(a).toFloat()
                val o1 = Offset(cx + r * ca, cy + r * sa)
                // Ticks extend 4dp outward from the arc. Multiplying by density converts dp to
                // pixels.
                val o2 = Offset(cx + (r + 4f * this.density) * ca, cy + (r + 4f * this.density) * sa)
                drawLine(gold.copy(alpha = 0.18f), o1, o2, strokeWidth = 0.5f * this.density)
            }
        }

        // 圈内主角：巨大金色「席位计数」+ 中央淡金 Logo 水印
        Box(modifier = Modifier.align(Alignment.BottomCenter).offset(y = (-46).dp).size(168.dp),
            contentAlignment = Alignment.Center) {
            Box(modifier = Modifier.size(150.dp).alpha(0.10f), contentAlignment = Alignment.TopStart) {
                OuroborosSigil(Modifier.size(150.dp), 150.dp)
            }
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The denominator is fixed at 12 whatever the size of seats.
                Text("$seatedCount / 12", color = gold.copy(alpha = 0.92f), fontSize = 30.sp,
                    fontFamily = FontFamily.Serif, letterSpacing = 2.sp, style = TextStyle.Default)
                Text("SEATS", color = gold.copy(alpha = 0.55f), fontSize = 8.5.sp, letterSpacing = 5.sp)
            }
        }

        // 12 + 1 个席位圆：索引 6 为盟主席（no=0），其余 no = 索引 + 1；按编号匹配，缺失时放空席位。
        for (i in 0..12) {
            val a = Math.toRadians((180.0 + i * 15.0))
            val sx = cx + r * cos(a).toFloat(); val sy = cy + r * sin(a).toFloat()
            val isLeader = (i == 6)
            // Index 6 is at 270°, the top centre. The other indices map to seat numbers 1–6 and
            // 8–13.
            val seatNo = if (isLeader) 0 else i + 1
            // If numbers repeat, the first match wins. A missing number still gets an empty
            // placeholder seat, so all 13 positions always render.
            val seat = seats.firstOrNull { it.no == seatNo } ?: AsgardSeat(seatNo, "", "", 0, false)
            // The seat is centred on the arc point using the 40dp half-size.
            val left = density.run { (sx - seatPx / 2f).toDp() }
            val top = density.run { (sy - seatPx / 2f).toDp() }
            Box(modifier = Modifier.offset(x = left, y = top).size(if (isLeader) 52.dp else seatDp),
                contentAlignment = Alignment.Center) {
                SeatNode(seat, isLeader, { onSeatClick(seat) })
            }
        }

        // 角标：夺席战 · N天 / 仲裁 · N起
        Text("夺席战 · ${duelDays}天", modifier = Modifier.align(Alignment.BottomStart)
            .padding(start = 14.dp, bottom = 10.dp), color = textSecondary.copy(alpha = 0.5f), fontSize = 8.5.sp, letterSpacing = 1.sp)
        Text("仲裁 · ${cases}起", modifier = Modifier.align(Alignment.BottomEnd)
            .padding(end = 14.dp, bottom = 10.dp), color = textSecondary.copy(alpha = 0.5f), fontSize = 8.5.sp, letterSpacing = 1.sp)
    }
}
