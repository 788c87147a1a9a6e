/*
 * Fills a lazy row with one filter chip per topic read through readTopics. A chip is shown as
 * selected when its id equals the current topic string from readTopic. Clicking a chip passes its
 * id to TopicChipSelect, which receives the same topic state.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.TopicItem
import com.brarorex.quanshe.ui.theme.appChipColors

internal class TopicChipsRowContent(
    private val topicsState: MutableState<List<TopicItem>>,
    private val topicState: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val it = readTopics(topicsState)
        scope.itemsIndexed(
            it,
            key = TopicKeyFunction(),
        ) { _, item ->
            val tid: String = item.id ?: ""
            val selected: Boolean = readTopic(topicState) == tid
            FilterChip(
                selected = selected,
                onClick = remember(tid) { TopicChipSelect(tid = tid, topicState = topicState) },
                label = { TopicChipLabel(item = item, tid = tid) },
                colors = appChipColors(),
            )
        }
    }
}
