/*
 * Draws the card for one list index: it looks the item up in the held list and gives it a click
 * action.
 */
package com.brarorex.quanshe.ui.recommend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.RecommendItem

class IndexedItemContent(
    private val items: List<RecommendItem>,
    private val onOpen: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // remember keyed on item and onOpen rebuilds the open action only when either of them
        // changes.
        RecommendCard(item, remember(item, onOpen) { RecommendOpenAction(item, onOpen) })
    }
}
