/*
 * Maps a list index to an item key by applying key to the post at that index in items.
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainPost

internal class DomainChatItemKey(
    private val key: Function1<DomainPost, Any>,
    private val items: List<DomainPost>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
