package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.InnerMedia
import com.brarorex.quanshe.ui.theme.TextSecondary

/**
 * Draws the media thumbnails shown for a post: a single item fills the full
 * width, while several items form a row of up to three tiles with a count
 * for any extra ones.
 */
@Composable
private fun InnerMediaGrid(media: List<InnerMedia>) {
    // An empty list falls to the else branch and draws an empty Row, since take(3) yields nothing
    // and the count tile needs more than three items.
    if (media.size == 1) {
        val m = media[0]
        Box(
            modifier = Modifier.fillMaxWidth().height(190.dp).clip(RoundedCornerShape(10.dp))
                .background(Color(0xFF0B0B0D)),
            contentAlignment = Alignment.Center
        ) {
            // Box stacks children in order, so the image comes first and the play badge is drawn
            // over it.
            AsyncImage(
                model = m.url,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The kind match is exact and case-sensitive; any other value shows as a still image.
            if (m.kind == "video") {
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
                    // Tiles use a smaller bare icon with no dark circle behind it.
                    if (m.kind == "video") Icon(
                        Icons.Filled.PlayArrow,
                        null,
                        Modifier.size(16.dp),
                        tint = Color.White.copy(0.9f)
                    )
                }
            }
            // With five items this tile reads "+2". It takes weight 1 like the others, so four or
            // more items give four quarter-width tiles, while two or three items split the row
            // into halves or thirds.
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
