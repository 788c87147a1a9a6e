/*
 * Adapts a per-item content-type function into an index lookup over items; an out-of-range index
 * throws.
 */
package com.brarorex.quanshe.ui.friend

import com.brarorex.quanshe.data.model.FriendItem

internal class RequestContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<FriendItem>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
