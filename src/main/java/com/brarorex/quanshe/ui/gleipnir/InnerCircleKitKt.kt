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
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.textSecondary

// Seat orbit item: a circular seat badge with its avatar or initial, a ring border
// when big and seated, and the seat label below it.
@Composable
private fun SeatOrbitItem(seat: AsgardSeat, big: Boolean, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(7.dp)
    ) {
        Box(contentAlignment = Alignment.Center) {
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
                // A non-null avatar wins over the seated state, so even an unseated seat shows the
                // image instead of "+".
                if (seat.avatar != null) {
                    AsyncImage(
                        model = seat.avatar, contentDescription = null,
                        modifier = Modifier.fillMaxSize().clip(CircleShape), contentScale = ContentScale.Crop
                    )
                } else {
                    // A seated seat shows the first character of its nick, and an empty nick shows
                    // nothing. An empty seat shows "+".
                    Text(
                        if (seat.seated) seat.nick.take(1) else "+",
                        color = if (seat.seated) champagne else gold.copy(alpha = 0.55f),
                        fontSize = if (big) 26.sp else 19.sp,
                        fontWeight = if (big) FontWeight.SemiBold else FontWeight.Normal,
                        fontFamily = FontFamily.Serif
                    )
                }
            }
            // The 88dp halo is a sibling centred over the 74dp badge, leaving a 7dp gap on each
            // side ((88 − 74) / 2). It is drawn only for a big, seated seat, so the small and
            // empty badges keep the same outer size.
            if (big && seat.seated) {
                Box(
                    modifier = Modifier.size(88.dp).border(0.6.dp, gold.copy(alpha = 0.22f), CircleShape)
                )
            }
        }
        // Only a trailing "之席" is dropped; a label without it is shown as is, cut to one line.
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
