/*
 * Builds reply cards for a lazy list: passing an instance to a lazy list's content block adds one
 * item per reply. Each item is a dark, rounded column with the nickname, optional text and up to
 * three image thumbnails. The replies are fixed when the instance is constructed, so the item
 * count comes from that list's size.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.InnerReply
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal class RepliesLazyContent(
    private val replies: List<InnerReply>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // No key is passed, so Compose tracks each item by its position in the list.
        lazyListScope.items(replies.size) { index ->
            val reply = replies[index]
            Column(
                modifier = Modifier.fillMaxWidth().background(Color(0xFF121214), RoundedCornerShape(8.dp)).padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null nickname is shown as an empty text line rather than skipped, so every
                // card keeps its header line.
                Text(text = reply.nick ?: "", color = gold.copy(alpha = 0.8f), fontSize = 10.sp, fontFamily = FontFamily.Serif)
                val replyText = reply.text
                // Null and empty text both skip the body, which leaves only the nickname and any
                // media.
                if (!replyText.isNullOrEmpty()) {
                    Text(text = replyText, color = textSecondary, fontSize = 12.sp, lineHeight = 18.sp, modifier = Modifier.padding(top = 2.dp))
                }
                // A null media list is treated like an empty one, so neither the spacer nor the
                // thumbnail row is added.
                val replyMedia = (reply.media ?: emptyList())
                if (replyMedia.isNotEmpty()) {
                    Spacer(Modifier.height(6.dp))
                    // Shows at most the first three attachments as thumbnails
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                        // Each thumbnail loads its URL asynchronously and is cropped to fill a 56
                        // dp square; with five attachments, only the first three appear.
                        replyMedia.take(3).forEach { m ->
                            AsyncImage(
                                model = m.url,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.size(56.dp).background(Color(0xFF0B0B0D), RoundedCornerShape(6.dp))
                            )
                        }
                    }
                }
            }
        }
    }
}
