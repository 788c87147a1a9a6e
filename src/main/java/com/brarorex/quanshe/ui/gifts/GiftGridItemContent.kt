/*
 * Renders one gift cell in a lazy grid. It takes the gift at the given index and compares its id
 * with the picked gift's id, read from the shared picked state through giftSendSheetLambda4. It
 * then draws a rounded, clickable column that is tinted when the two ids match. Inside the column
 * it shows a remote image, or an emoji when there is no usable image URL, followed by the gift's
 * name and price. A click goes to a SelectGiftAction built from this item and the same picked
 * state.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.brarorex.quanshe.data.model.GiftItem
import com.brarorex.quanshe.ui.gifts.GiftItemPickAction as SelectGiftAction
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.util.fullUrl

internal class GiftGridItemContent(
    private val items: List<GiftItem>,
    private val picked: MutableState<GiftItem?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, gIndex: Int) {
        // The index comes from a grid whose item count equals this list's size, so it stays within
        // bounds.
        val item = items[gIndex]
        val selectedId = giftSendSheetLambda4(picked)?.id

        // Matching is by id, so a different instance with the same id is still shown as picked.
        val isPicked = selectedId == item.id
        // Keyed on the item, so the click handler is rebuilt only when the item changes, not on
        // every recomposition caused by a selection change.
        val clk = remember(item) { SelectGiftAction(item, picked)::invoke }
        // Clip comes before clickable and background so the ripple and tint stay inside the
        // rounded corners. Padding comes last so the content sits inset within the tinted area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .clickable(onClick = clk)
                .background(if (isPicked) iceBlue.copy(alpha = 0.18f) else Color.Transparent)
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null or blank img yields null, which selects the emoji branch. For example, an img
            // of "  " leads to the fallback.
            val imageUrl = item.img?.let { if (!it.isBlank()) fullUrl(it) else null }

            if (imageUrl != null) {
                // 使用圖片
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                )
            } else {
                // 使用 emoji 图标
                val iconText = item.icon?.takeIf { it.isNotBlank() } ?: "🎁"
                // A null or blank icon falls back to the default gift emoji.
                Text(
                    text = iconText,
                    fontSize = 28.sp,
                )
            }
            // A null name shows as empty text, kept to one line.
            Text(
                text = item.name ?: "",
                color = textPrimary,
                fontSize = 12.sp,
                maxLines = 1,
            )
            // A missing price is displayed as "0".
            Text(
                text = (item.price ?: 0).toString(),
                color = iceBlue,
                fontSize = 11.sp,
            )
        }
    }
}
