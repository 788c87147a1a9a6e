package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import com.brarorex.quanshe.ui.decor.OuroborosSigil
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.textSecondary

// Draws one seat: its ring, its occupant's avatar or initial, and its label.
@Composable
private fun SeatNode(seat: AsgardSeat, isZero: Boolean, onClick: () -> Unit) {
    // The whole column, label included, is the tap target for all three seat states.
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // isZero is checked before seated, so the zero seat always shows the sigil in a larger
            // 52dp ring, whatever its occupant.
            if (isZero) {
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF16130B))
                        .border(1.2.dp, gold.copy(alpha = 0.9f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The 30dp sigil inside the 52dp ring leaves 11dp on each side, and the
                    // wrapper's alpha dims the sigil.
                    Box(modifier = Modifier.size(30.dp).alpha(0.85f), contentAlignment = Alignment.TopStart) {
                        OuroborosSigil(Modifier.size(30.dp), sizeHint = 30.dp)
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
                    if (seat.avatar != null) {
                        AsyncImage(
                            model = seat.avatar,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().clip(CircleShape),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        // With no avatar, the first character of nick stands in; an empty nick
                        // leaves the ring blank.
                        Text(
                            seat.nick.take(1),
                            color = champagne,
                            fontSize = 15.sp,
                            fontFamily = FontFamily.Serif,
                        )
                    }
                }
            } else {
                // An unseated seat shows a faint ring with a "+".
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
        // The zero seat gets no spacer or label, so its column is just the 52dp ring.
        if (!isZero) {
            Spacer(Modifier.height(3.dp))
            // The label drops the "之席" suffix and keeps at most two characters, so a
            // four-character name ending in it shows its first two. Names without the suffix are
            // cut to two as well.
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
