/*
 * Draws two stateless Compose pieces from their arguments alone: a seat badge built from an
 * AsgardSeat, and a thumbnail layout built from a list of InnerMedia. Images load through Coil's
 * AsyncImage, and colours come from the theme's gold, secondary text and champagne values. In the
 * badge, the big flag scales size, border and type weight together, while the seated flag picks
 * fill, border colour and the glyph. The media layout is chosen by list size alone.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import com.brarorex.quanshe.data.model.InnerMedia
import com.brarorex.quanshe.ui.theme.TextSecondary
import com.brarorex.quanshe.ui.gleipnir.Champagne as champagne

// Seat orbit item: a circular seat badge with its avatar or initial, a ring border
// when big and seated, and the seat label below it.
@Composable
internal fun SeatOrbitItem(seat: AsgardSeat, big: Boolean, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(7.dp)
    ) {
        // This centring Box stacks the badge and the optional outer ring, and takes the size of
        // its largest child. So it is 88.dp when the ring is drawn and otherwise 74.dp or 56.dp.
        Box(contentAlignment = Alignment.Center) {
            // clip comes before background, so the fill is circular. A seated big seat gets a
            // 1.2.dp gold border at 0.85 alpha; a seated small seat gets 0.8.dp at 0.4 alpha. Any
            // empty seat uses faint white.
            Box(
                modifier = Modifier.size(if (big) 74.dp else 56.dp)
                    .clip(CircleShape)
                    .background(if (seat.seated) Color(0xFF16161C) else Color.White.copy(alpha = 0.03f))
                    .border(
                        if (big) 1.2.dp else 0.8.dp,
                        if (seat.seated) gold.copy(alpha = if (big) 0.85f else 0.4f) else Color.White.copy(alpha = 0.16f),
                        CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The avatar is checked before the seated flag, so an unseated seat with a
                // non-null avatar still shows the image.
                if (seat.avatar != null) {
                    AsyncImage(
                        model = seat.avatar, contentDescription = null,
                        modifier = Modifier.fillMaxSize().clip(CircleShape), contentScale = ContentScale.Crop
                    )
                } else {
                    // take(1) yields an empty string when nick is empty, leaving a seated badge
                    // with no glyph; empty seats show "+".
                    Text(
                        if (seat.seated) seat.nick.take(1) else "+",
                        color = if (seat.seated) champagne else gold.copy(alpha = 0.55f),
                        fontSize = if (big) 26.sp else 19.sp,
                        fontWeight = if (big) FontWeight.SemiBold else FontWeight.Normal,
                        fontFamily = FontFamily.Serif
                    )
                }
            }
            // The 88.dp ring around the 74.dp badge leaves a 7.dp gap on each side, since both are
            // centred in the same Box.
            if (big && seat.seated) {
                Box(
                    modifier = Modifier.size(88.dp).border(0.6.dp, gold.copy(alpha = 0.22f), CircleShape)
                )
            }
        }
        // removeSuffix changes the label only when it ends with the fixed suffix; other labels
        // pass through whole and are cut to one ellipsised line.
        Text(
            seat.seat.removeSuffix("之席"),
            color = if (big) gold else textSecondary.copy(alpha = 0.85f),
            fontSize = if (big) 11.sp else 9.5.sp,
            fontFamily = FontFamily.Serif, letterSpacing = 1.sp,
            maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = TextStyle.Default
        )
    }
}

/**
 * Draws the media thumbnails shown for a post: a single item fills the full
 * width, while several items form a row of up to three tiles with a count
 * for any extra ones.
 */
@Composable
internal fun InnerMediaGrid(media: List<InnerMedia>) {
    // Only exactly one item takes the full-width 190.dp frame. An empty list falls to the else
    // branch and draws an empty Row.
    if (media.size == 1) {
        val m = media[0]
        Box(
            modifier = Modifier.fillMaxWidth().height(190.dp).clip(RoundedCornerShape(10.dp))
                .background(Color(0xFF0B0B0D)),
            contentAlignment = Alignment.Center
        ) {
            AsyncImage(
                model = m.url,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The kind must equal "video" exactly; any other value shows a plain image.
            if (m.kind == "video") {
                // The dimmed circle keeps the white play icon visible over bright frames.
                Box(
                    Modifier.size(38.dp).clip(CircleShape).background(Color.Black.copy(0.45f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Filled.PlayArrow,
                        null,
                        Modifier.size(20.dp),
                        tint = Color.White.copy(0.9f)
                    )
                }
            }
        }
    } else {
        // Up to three square tiles; a fourth tile shows how many more there are
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // take(3) returns fewer items for short lists, and every tile has weight 1f, so two
            // items each fill half the width.
            media.take(3).forEach { m ->
                Box(
                    modifier = Modifier.weight(1f).aspectRatio(1f).clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFF0B0B0D)),
                    contentAlignment = Alignment.Center
                ) {
                    AsyncImage(
                        model = m.url,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // Tiles are smaller, so the icon is 16.dp and has no dark backdrop.
                    if (m.kind == "video") Icon(
                        Icons.Filled.PlayArrow,
                        null,
                        Modifier.size(16.dp),
                        tint = Color.White.copy(0.9f)
                    )
                }
            }
            // With five items, three image tiles plus this tile share the width in quarters, and
            // the label reads "+2" (5 - 3).
            if (media.size > 3) Box(
                Modifier.weight(1f).aspectRatio(1f).clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFF0B0B0D)), contentAlignment = Alignment.Center
            ) {
                Text(
                    "+${media.size - 3}",
                    color = TextSecondary,
                    fontSize = 13.sp,
                    fontFamily = FontFamily.Serif
                )
            }
        }
    }
}
