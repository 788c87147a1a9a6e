/*
 * Draws the "全部" chip, which is selected while topic is blank; clicking it picks the empty topic
 * and collapses the expanded strip.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun TopicStripAllItem(
    scope: LazyItemScope,
    topic: String,
    onPick: (String) -> Unit,
    expanded: MutableState<Boolean>,
) {
    TopicChip(
        label = "全部",
        selected = topic.isBlank(),
        onClick = {
            onPick("")
            expanded.value = false
        },
    )
}
