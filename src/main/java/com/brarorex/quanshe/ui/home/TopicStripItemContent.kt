/*
 * Lazy-list item content that draws one topic chip per index, skipping entries with a null or
 * blank id and marking the chip selected when its id equals the current topic.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.TopicItem

class TopicStripItemContent(
    private val items: List<TopicItem>,
    private val topic: String?,
    private val onPick: (String?) -> Unit,
    private val expanded: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val t = items[index]
        val id = t.id ?: return
        if (id.isBlank()) return
        val label = t.label ?: ""
        val cnt = t.count
        // Keyed on the item, callback, topic and id, so a new action is built only when one of
        // them changes.
        val action = remember(t, onPick, topic, id) {
            TopicChipAction(t, onPick, topic, id, expanded)
        }
        TopicChip(
            label = label,
            selected = topic == id,
            action = action,
            count = cnt,
        )
    }
}
