/*
 * Draws the chip for the gift at one list index. The chip is selected when pickedId equals that
 * gift's id, and clicking it picks that id and clears danglingGid. The label shows the gift's
 * icon, or a gift emoji when the icon is null, followed by its name or nothing.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.GiftItem

class DmGateItemsContent(val items: List<GiftItem>, val pickedId: MutableState<String?>, private val danglingGid: MutableState<String?>) : @Composable (androidx.compose.foundation.lazy.LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, or get throws
        // IndexOutOfBoundsException.
        val g = items.get(index)
        val sel = pickedId.value == g.id
        androidx.compose.material3.FilterChip(
            selected = sel,
            onClick = remember(g) {
                {
                    pickedId.value = g.id
                    danglingGid.value = null
                }
            },
            label = @Composable {
                Text(
                    text = "${g.icon ?: "🎁"} ${g.name.orEmpty()}",
                )
            },
        )
    }
}
