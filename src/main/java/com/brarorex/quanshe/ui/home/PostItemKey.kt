package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.Post

/** Stable key for staggered grid items */
internal fun PostItemKey(filtered: List<Post>): (Int) -> Any {
    // A null or blank id falls back to index plus hash. The key then changes whenever the item
    // moves or its contents change.
    return { i: Int ->
        filtered[i].id?.takeIf { it.isNotBlank() } ?: "idx:$i:${filtered[i].hashCode()}"
    }
}
