package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.TopicItem

object TopicItemKey : Function1<TopicItem, String> {
    // Stable key from id, falling back to label
    override fun invoke(t: TopicItem): String {
        // When both id and label are null, the key is the empty string.
        return t.id ?: t.label ?: ""
    }
}
