/*
 * Adds one row for each picked media item to a lazy list. Each row shows a 52dp cropped thumbnail
 * loaded from the uri, a caption for video or image, and a remove action. The rows read the same
 * snapshot list that the send action uploads from. A removal here recomposes the list and also
 * drops that item from the next send.
 */
package com.brarorex.quanshe.ui.gleipnir

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.gleipnir.SealRed as sealRed

internal class PickedMediaLazyList(
    private val picked: SnapshotStateList<Pair<Uri, String>>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Rows are addressed by position only. After a removal, later items shift up and take new
        // indices.
        scope.items(picked.size) { i ->
            val (uri, kind) = picked[i]
            Row(
                Modifier.fillMaxWidth()
                    .background(Color(0xFF121214), RoundedCornerShape(8.dp))
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AsyncImage(
                    model = uri,
                    contentDescription = null,
                    modifier = Modifier.size(52.dp).background(Color(0xFF0B0B0D), RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(10.dp))
                // Any kind other than "video" gets the image caption. The weight lets this caption
                // fill the space, which pushes the remove label to the row's end.
                Text(
                    if (kind == "video") "视频" else "图片", Modifier.weight(1f),
                    color = textSecondary, fontSize = 11.sp,
                )
                Text(
                    "移除",
                    Modifier.clickable { picked.removeAt(i) },
                    color = sealRed, fontSize = 11.sp,
                )
            }
        }
    }
}
