/*
 * Compose pieces for an inner-circle screen: a scrolling seat carousel whose cards scale, fade and
 * tilt by distance from the viewport centre, a half-ring dome that places thirteen seat nodes on
 * an arc around a seat count and sigil, a member band, a looping text ribbon, a post card with a
 * sweeping highlight for seat members, and small Canvas glyphs. Sizes and positions measured in
 * onGloballyPositioned are written into state that graphicsLayer blocks read, so the first frame
 * draws with fallback values until those measurements arrive. Seats flow from the caller's list
 * into click callbacks the caller supplies. Post times reach fmtInnerTime as epoch seconds.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.decor.OuroborosSigil
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import androidx.compose.foundation.layout.Row
import com.brarorex.quanshe.data.model.InnerElite
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.brarorex.quanshe.data.model.InnerPost
import androidx.compose.ui.graphics.Path
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed
import com.brarorex.quanshe.ui.gleipnir.Champagne as champagne
import com.brarorex.quanshe.ui.gleipnir.EliteNickKey as eliteBandKey

/**
 * File-private palette: Obsidian fills the post card, Parchment colours names and body text,
 * ColdSilver is DaggerGlyph's default tint and AuroraGold tints the seat-member sweep.
 */
private val Obsidian = Color(0xFF121214)
private val Parchment = Color(0xFFE2E8F0)
private val ColdSilver = Color(0xFF9AA3B2)
private val AuroraGold = Color(0xFFC5A059)

@Composable
fun SeatStarRail(
    seats: List<AsgardSeat>,
    onSeatClick: (AsgardSeat) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    BoxWithConstraints(modifier = modifier.fillMaxWidth().height(156.dp)) {
        val cardWidth = 92.dp
        // Side padding puts the first and last card's centre on the viewport centre at the scroll
        // ends; with maxWidth 360dp it is (360 - 92) / 2 = 134dp, and 134 + 46 = 180dp, exactly
        // half the width.
        val sidePadding = (maxWidth - cardWidth) / 2
        // Zero here means "not measured yet". The graphicsLayer blocks below read this state, so
        // they redraw once the row reports its size.
        var viewportCenterX by remember { mutableStateOf(0f) }

        // 四角数据线装饰层，位于 SeatCard LazyRow 底层，不遮挡座位卡 UI
        CornerDataLines(modifier = Modifier.fillMaxSize())

        LazyRow(
            state = listState,
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned {
                    // Half the row's width in pixels. Because the row fills the box, it serves as
                    // both the viewport centre and the normalising half-width for every card.
                    viewportCenterX = it.size.width / 2f
                },
            contentPadding = PaddingValues(horizontal = sidePadding),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Seat numbers must be unique, because LazyRow rejects duplicate keys.
            itemsIndexed(seats, key = { _, it -> it.no }) { index, seat ->
                var itemCenterX by remember { mutableFloatStateOf(0f) }
                val cardModifier =
                    Modifier
                        .width(cardWidth)
                        .graphicsLayer {
                            val currentViewportCenterX = viewportCenterX
                            // Until both centres are known, the card draws at 0.72 alpha with no
                            // scale, tilt or shift. This also avoids dividing by a zero half-width
                            // on the next lines.
                            if (currentViewportCenterX == 0f || itemCenterX == 0f) {
                                alpha = 0.72f
                                return@graphicsLayer
                            }

                            val viewportCenter = currentViewportCenterX
                            val distance = itemCenterX - viewportCenter
                            // Distance is normalised by the half-width, so it is 0 at the centre
                            // and ±1 at the viewport edges. Example: half-width 180px and card
                            // centre 270px give distance 90 and normalised 0.5. The ±1.4 clamp
                            // bounds it, and every curve below clamps again at 1.
                            val normalizedDistance = (distance / currentViewportCenterX).coerceIn(-1.4f, 1.4f)
                            val absDistance = kotlin.math.abs(normalizedDistance)

                            // At absDistance 0.5: scale = 1.08 + (0.66 − 1.08) × 0.5 = 0.87 and
                            // alpha = 1 + (0.38 − 1) × 0.5 = 0.69. Beyond one half-width from the
                            // centre, cards stay at 0.66 scale and 0.38 alpha.
                            scaleX = lerp(1.08f, 0.66f, absDistance.coerceAtMost(1f))
                            scaleY = lerp(1.08f, 0.66f, absDistance.coerceAtMost(1f))
                            alpha = lerp(1f, 0.38f, absDistance.coerceAtMost(1f))
                            // The sign of the Y rotation follows the side of centre, negative on
                            // the left and positive on the right. The magnitude falls from 18°
                            // near the centre to 5° at one half-width; the 0.5 example gets 18 +
                            // (5 − 18) × 0.5 = 11.5°. A card exactly at 0 takes the else branch
                            // and gets 18°.
                            rotationY =
                                if (normalizedDistance < 0f) {
                                    lerp(-18f, -5f, absDistance.coerceAtMost(1f))
                                } else {
                                    lerp(18f, 5f, absDistance.coerceAtMost(1f))
                                }
                            // Camera distance is multiplied by density so the perspective of the
                            // tilt looks similar at every screen density.
                            cameraDistance = 12f * density
                            // Each card is shifted 12% of its offset back toward the centre, which
                            // packs side cards closer; the 90px example moves by −10.8px.
                            translationX = distance * -0.12f
                        }
                        .onGloballyPositioned {
                            // The measured centre is written to state that this card's
                            // graphicsLayer reads, so the transform updates on the next draw.
                            itemCenterX =
                                it.positionInParent().x + it.size.width / 2f
                        }
                SeatOrbitItem(
                    seat = seat,
                    big = false,
                    modifier = cardModifier.clickable {
                        // The tapped seat is passed straight to the caller.
                        onSeatClick(seat)
                    },
                )
            }
        }
    }
}

// Seat ring laid out around a central sigil, with the seat count and the duel / arbitration labels.
@Composable
fun AbyssDome(seats: List<AsgardSeat>, seatedCount: Int, duelDays: Int, cases: Int, onSeatClick: (AsgardSeat) -> Unit = {}, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    val domeH = 308.dp
    BoxWithConstraints(modifier = modifier.fillMaxWidth().height(domeH)) {
        val wPx = with(density) { maxWidth.toPx() }
        val hPx = with(density) { maxHeight.toPx() }
        // The centre sits on the bottom edge (cy = hPx), so the upper half of the circle spans the
        // box. Example at density 3 with 360dp width: wPx 1080, hPx 924, cx 540 and r = min(540,
        // 924) × 0.84 = 453.6px.
        val cx = wPx / 2f
        val cy = hPx
        val r = min(cx, hPx) * 0.84f
        val seatDp = 40.dp
        val seatPx = with(density) { seatDp.toPx() }

        Canvas(modifier = Modifier.fillMaxSize()) {
            // ---- 黄金拱弧（半环：底边开口，扶手圈等半径嵌入其下） ----
            drawArc(color = gold.copy(alpha = 0.22f), startAngle = 180f, sweepAngle = 180f,
                useCenter = false, topLeft = Offset(cx - r, cy - r), size = Size(r * 2, r * 2),
                style = Stroke(width = 0.6f * this.density))
            // The inner arc uses radius r × 0.96. Its topLeft and size are both derived from that
            // radius, so it shares the outer arc's centre.
            drawArc(color = textSecondary.copy(alpha = 0.18f), startAngle = 180f, sweepAngle = 180f,
                useCenter = false, topLeft = Offset(cx - r + r * 0.04f, cy - (r - r * 0.04f)),
                size = Size((r - r * 0.04f) * 2, (r - r * 0.04f) * 2),
                style = Stroke(width = 0.4f * this.density))

            // 细刻度：每 15° 一条短线
            for (i in 0..12) {
                // The loop runs 0..12, giving 13 ticks 15° apart from 180° to 360° inclusive. Sine
                // is negative in that range, so every point lies above cy. Each tick extends 4dp
                // outward from the arc.
                val a = Math.toRadians((180.0 + i * 15.0))
                val ca = cos(a).toFloat(); val sa = sin(a).toFloat()
                val o1 = Offset(cx + r * ca, cy + r * sa)
                val o2 = Offset(cx + (r + 4f * this.density) * ca, cy + (r + 4f * this.density) * sa)
                drawLine(gold.copy(alpha = 0.18f), o1, o2, strokeWidth = 0.5f * this.density)
            }
        }

        // 圈内主角：巨大金色「席位计数」+ 中央淡金 Logo 水印
        Box(modifier = Modifier.align(Alignment.BottomCenter).offset(y = (-46).dp).size(168.dp),
            contentAlignment = Alignment.Center) {
            // The sigil is drawn at 10% alpha behind the count text as a watermark.
            Box(modifier = Modifier.size(150.dp).alpha(0.10f), contentAlignment = Alignment.TopStart) {
                OuroborosSigil(Modifier.size(150.dp), 150.dp)
            }
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The denominator is the fixed text 12. It does not depend on seats.size.
                Text("$seatedCount / 12", color = gold.copy(alpha = 0.92f), fontSize = 30.sp,
                    fontFamily = FontFamily.Serif, letterSpacing = 2.sp, style = TextStyle.Default)
                Text("SEATS", color = gold.copy(alpha = 0.55f), fontSize = 8.5.sp, letterSpacing = 5.sp)
            }
        }

        // 12 + 1 个席位圆：索引 6 为盟主席（no=0），其余 no = 索引 + 1；按编号匹配，缺失时放空席位。
        for (i in 0..12) {
            // The seats use the same angles as the ticks, so each seat node sits on a tick mark.
            // Index 6 is 270°, the top of the arc, where the leader seat goes.
            val a = Math.toRadians((180.0 + i * 15.0))
            val sx = cx + r * cos(a).toFloat(); val sy = cy + r * sin(a).toFloat()
            val isLeader = (i == 6)
            // Example: i = 5 gives seat number 6, i = 6 gives 0 for the leader, and i = 7 gives 8.
            val seatNo = if (isLeader) 0 else i + 1
            // With duplicate numbers, the first matching seat in the list wins. A missing number
            // gets a placeholder built from the number with empty strings, 0 and false, so every
            // position still renders.
            val seat = seats.firstOrNull { it.no == seatNo } ?: AsgardSeat(seatNo, "", "", 0, false)
            // The seat ring is centred on the arc point using the half-size of its own ring.
            val boxPx = if (isLeader) with(density) { 52.dp.toPx() } else seatPx
            // Pixel offsets are converted back to dp. Example at density 3 for i = 0: angle 180°
            // gives sx = 540 − 453.6 = 86.4px and sy = 924px, and with seatPx 120 the left offset
            // is 86.4 − 60 = 26.4px.
            val left = density.run { (sx - boxPx / 2f).toDp() }
            val top = density.run { (sy - boxPx / 2f).toDp() }
            Box(modifier = Modifier.offset(x = left, y = top).width(if (isLeader) 52.dp else seatDp),
                contentAlignment = Alignment.Center) {
                // The click hands over the resolved seat, which may be the placeholder for an
                // unfilled number.
                SeatNode(seat, isLeader, { onSeatClick(seat) })
            }
        }

        // 角标：夺席战 · N天 / 仲裁 · N起
        Text("夺席战 · ${duelDays}天", modifier = Modifier.align(Alignment.BottomStart)
            .padding(start = 14.dp, bottom = 10.dp), color = textSecondary.copy(alpha = 0.5f), fontSize = 8.5.sp, letterSpacing = 1.sp)
        // The two corner counters show the raw integers passed in, with no formatting or bounds.
        Text("仲裁 · ${cases}起", modifier = Modifier.align(Alignment.BottomEnd)
            .padding(end = 14.dp, bottom = 10.dp), color = textSecondary.copy(alpha = 0.5f), fontSize = 8.5.sp, letterSpacing = 1.sp)
    }
}

// Draws one seat: its ring, its occupant's avatar or initial, and its label.
@Composable
private fun SeatNode(seat: AsgardSeat, isZero: Boolean, onClick: () -> Unit) {
    // There are three visual states. The leader flag wins regardless of seat.seated; otherwise a
    // seated seat shows its avatar or initial; anything else shows an empty ring with "+".
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            if (isZero) {
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF16130B))
                        .border(1.2.dp, gold.copy(alpha = 0.9f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Box(modifier = Modifier.size(30.dp).alpha(0.85f), contentAlignment = Alignment.TopStart) {
                        OuroborosSigil(Modifier.size(30.dp), size = 30.dp)
                    }
                }
            } else if (seat.seated) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF16161C))
                        .border(0.8.dp, gold.copy(alpha = 0.5f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // A non-null avatar is loaded by Coil's AsyncImage and cropped to the circle.
                    // Without one, the first character of nick is shown, and an empty nick gives
                    // empty text.
                    if (seat.avatar != null) {
                        AsyncImage(
                            model = seat.avatar,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().clip(CircleShape),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Text(
                            seat.nick.take(1),
                            color = champagne,
                            fontSize = 15.sp,
                            fontFamily = FontFamily.Serif,
                        )
                    }
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.02f))
                        .border(0.6.dp, Color.White.copy(alpha = 0.14f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("+", color = gold.copy(alpha = 0.5f), fontSize = 13.sp)
                }
            }
        }
        // Only ordinary seats get a label. The seat string has the suffix 之席 stripped and is then
        // cut to two characters, so a four-character name ending in 之席 keeps its first two
        // characters.
        if (!isZero) {
            Spacer(Modifier.height(3.dp))
            Text(
                seat.seat.removeSuffix("之席").take(2),
                color = if (seat.seated) gold.copy(alpha = 0.75f) else textSecondary.copy(alpha = 0.4f),
                fontSize = 7.5.sp,
                fontFamily = FontFamily.Serif,
                maxLines = 1,
            )
        }
    }
}

/**
 * 横向优质成员带：带成员数的标题行，下方为可横向滚动的成员列表。
 */
@Composable
fun EliteBand(
    elites: List<InnerElite>,
    onEliteClick: (InnerElite) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The header count is elites.size, so it always matches the number of items in the band.
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "ELITE MEMBERS",
                fontSize = 8.5.sp,
                letterSpacing = 3.sp,
                color = gold.copy(alpha = 0.7f),
            )
            Spacer(Modifier.width(6.dp))
            Text(
                "优质成员 · ${elites.size}",
                fontSize = 8.5.sp,
                letterSpacing = 1.sp,
                color = textSecondary.copy(alpha = 0.55f),
            )
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Keys come from eliteBandKey with both the index and the item. LazyRow throws if two
            // keys in the list are equal.
            itemsIndexed(
                elites,
                key = { index, item -> eliteBandKey(index, item) },
            ) { _, item -> eliteBandItem(item, onEliteClick) }
        }
    }
}

/** The Telegraph ribbon — text drifting across a thin gold line. */
@Composable
fun GoldTelegraph(text: String, modifier: Modifier = Modifier) {
    val infinite = rememberInfiniteTransition(label = "tele")
    // shift runs linearly from 0 to 1 over 30 seconds, then restarts at 0.
    val shift by infinite.animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(30000, easing = LinearEasing)),
        label = "teleShift"
    )

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(30.dp)
            .clipToBounds()
    ) {
        // The 64dp gap must equal the Spacer between the two text copies. If they differ, the
        // ribbon jumps when the animation restarts.
        val gapPx = with(LocalDensity.current) { 64.dp.toPx() }
        var measuredWidthPx by remember { mutableStateOf(0f) }
        // Base dust ribbon
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.6.dp)
                .align(Alignment.Center)
                .background(Brush.horizontalGradient(listOf(
                    Color.Transparent, gold.copy(alpha = 0.55f), gold.copy(alpha = 0.55f), Color.Transparent
                )))
        )
        // Drifting text: shifts by one text width plus the gap per cycle so the copy loops seamlessly
        Row(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentWidth(align = Alignment.Start, unbounded = true)
                .graphicsLayer {
                    // After one full cycle the row has moved exactly one text width plus the gap,
                    // so the second copy stands where the first began and the restart is not
                    // visible. Example: a 400px text with a 192px gap moves 296px at shift 0.5.
                    // Until the text is measured, the width is 0 and only the gap is scrolled.
                    translationX = -shift * (measuredWidthPx + gapPx)
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Only this copy is measured; the second copy has the same text and style, so it is
            // assumed to share the width.
            Text(
                text = text,
                modifier = Modifier.onGloballyPositioned { measuredWidthPx = it.size.width.toFloat() },
                color = gold.copy(alpha = 0.78f),
                fontSize = 8.5.sp,
                letterSpacing = 1.5.sp,
                maxLines = 1
            )
            // The row uses unbounded wrapContentWidth, so it may be wider than the box.
            // clipToBounds on the box hides whatever drifts outside.
            Spacer(Modifier.width(64.dp))
            Text(
                text = text,
                color = gold.copy(alpha = 0.78f),
                fontSize = 8.5.sp,
                letterSpacing = 1.5.sp,
                maxLines = 1
            )
        }
    }
}

// 内圈黑曜石贴
@Composable
fun ObsidianCard(
    post: InnerPost,
    isSeatMember: Boolean,
    meLiked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val transition = rememberInfiniteTransition(label = "aurora")
    // auroraShift loops from 0 to 1 every 6 seconds and is read only inside the sweep's
    // graphicsLayer.
    val auroraShift by transition.animateFloat(
        0f, 1f, infiniteRepeatable(tween(6000, easing = LinearEasing)), label = "auroraShift"
    )

    Box(
        modifier = modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Obsidian)
            .clickable(onClick = onClick)
    ) {
        // 席位成员极光扫过
        if (isSeatMember) {
            Box(
                Modifier.matchParentSize()
                    .clip(RoundedCornerShape(14.dp))
                    .graphicsLayer {
                        // translationX goes from −width to +width, so the gradient enters fully
                        // from the left and leaves fully on the right. The outer Box's rounded
                        // clip hides it outside the card.
                        translationX = size.width * (-1 + 2 * auroraShift)
                    }
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color.Transparent,
                                AuroraGold.copy(alpha = 0.05f),
                                AuroraGold.copy(alpha = 0.09f),
                                AuroraGold.copy(alpha = 0.05f),
                                Color.Transparent
                            )
                        )
                    )
            )
        }
        // 深金边框
        Box(
            Modifier.matchParentSize().border(
                1.dp,
                Brush.verticalGradient(
                    listOf(gold.copy(alpha = 0.10f), gold.copy(alpha = 0.02f), gold.copy(alpha = 0.06f))
                ),
                RoundedCornerShape(14.dp)
            )
        )

        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            // 身份行：席位标记、名字、置顶与时间
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (isSeatMember) {
                    CrownGlyph(Modifier.size(11.dp), gold)
                    Spacer(Modifier.width(4.dp))
                } else {
                    DaggerGlyph(Modifier.size(9.dp))
                    Spacer(Modifier.width(4.dp))
                }
                
                // The name shown is the seat title when present, else the nick, else empty text.
                val showName = post.seat ?: post.nick ?: ""
                val nameColor = if (isSeatMember) gold else Parchment.copy(alpha = 0.9f)
                
                // With weight(fill = false), the name takes only the width it needs but shrinks
                // and ellipsizes when the row is crowded.
                Text(
                    text = showName,
                    color = nameColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Serif,
                    letterSpacing = 1.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                
                // pinned is nullable, so both null and false hide the mark.
                if (post.pinned == true) {
                    Spacer(Modifier.width(6.dp))
                    Text("置顶", color = sealRed, fontSize = 8.5.sp, letterSpacing = 1.sp)
                }
                
                // This flexible spacer pushes the time to the row's right end.
                Spacer(Modifier.weight(1f))
                
                // The timestamp is formatted as relative time by fmtInnerTime, which returns empty
                // text for a missing or non-positive value.
                Text(
                    fmtInnerTime(post.ts),
                    color = textSecondary.copy(alpha = 0.5f),
                    fontSize = 9.sp
                )
            }

            Spacer(Modifier.height(8.dp))

            // 内容正文
            if (!post.text.isNullOrEmpty()) {
                Text(
                    text = post.text,
                    color = Parchment,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Light,
                    lineHeight = 23.sp
                )
            }

            // 附件
            val media = post.media ?: emptyList()
            // A null media list is treated like an empty one, and in both cases neither the grid
            // nor its leading spacer is drawn.
            if (media.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                InnerMediaGrid(media)
            }

            Spacer(Modifier.height(10.dp))

            // 共鸣与回复
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the liked state is shown here; tapping anywhere on the card calls the
                // single onClick.
                Text(
                    if (meLiked) "◆ 已共鸣" else "◇ 共鸣",
                    color = if (meLiked) gold else textSecondary.copy(alpha = 0.6f),
                    fontSize = 9.5.sp
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    "◈ 回复 ${post.replies?.size ?: 0}",
                    color = textSecondary.copy(alpha = 0.6f),
                    fontSize = 9.5.sp
                )
            }
        }
    }
}

// ── 符文/哨符（纯 Canvas 线条，不用装饰贴图）──────────────────

/** 衡冠徽记（三尖冠） */
@Composable
fun CrownGlyph(modifier: Modifier = Modifier, tint: Color = gold) {
    // Every point is a fraction of the canvas size, so the glyph scales with its modifier. The
    // 0.9px stroke is not multiplied by density.
    Canvas(modifier) {
        val w = size.width
        val h = size.height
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
        // The same tint at 0.9 alpha is used for the outline, the band below it and the orb above
        // the middle point, so all three parts match.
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
    // The blade is a kite-shaped outline, with the guard and handle as lines below it; all
    // coordinates are fractions of the canvas size.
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
        // Each corner arm is 7% of the width; a 1080px canvas gives 75.6px arms. The 0.7px inset
        // keeps the 0.8px stroke inside the canvas edge.
        val len = w * 0.07f
        val c = gold.copy(alpha = 0.5f)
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
    // ts is read as epoch seconds: the current millis are divided by 1000 and dates are built from
    // ts × 1000. A future ts gives a negative diff and falls into the first branch.
    if (ts == null || ts <= 0) return ""
    val now = System.currentTimeMillis() / 1000
    val diff = now - ts
    return when {
        diff < 60 -> "刚刚"
        // Integer division floors: a diff of 7300 seconds is under 86400 and gives 7300 / 3600 = 2
        // hours.
        diff < 3600 -> "${diff / 60} 分钟前"
        diff < 86400 -> "${diff / 3600} 小时前"
        // 604800 seconds is seven days. Older posts show month and day in the device's default
        // time zone, with no year.
        diff < 604800 -> "${diff / 86400} 天前"
        else -> SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(ts * 1000))
    }
}
