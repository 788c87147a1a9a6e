package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.TopicItem

internal class TopicItemSelect(
    private val item: TopicItem,
    private val onPick: Function1<String, Unit>,
    private val topic: String?,
    private val id: String,
    private val expanded: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // Topics with a zero count can't be picked; picking the current topic clears it
        if (item.count == 0) return
        onPick.invoke(if (topic == id) "" else id)
        // Reached only after a real pick; the zero-count early return leaves expanded unchanged.
        expanded.value = false
    }
}
