/*
 * Maps a list index to its item's non-null key through the supplied key function.
 */
package com.brarorex.quanshe.ui.friend

import com.brarorex.quanshe.data.model.FriendItem

internal class RequestKeyLambda(private val key: (Any) -> Any, private val items: List<FriendItem>) :
    Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items[index])
}
