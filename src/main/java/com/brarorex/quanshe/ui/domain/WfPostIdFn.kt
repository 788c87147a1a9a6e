package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainPost

internal class WfPostIdFn(private val wfPosts: List<DomainPost>) : (Int) -> String {
    override fun invoke(index: Int): String {
        // The index must be within wfPosts, or this throws.
        val p = wfPosts[index]
        // Falls back to index and hash when the post has no usable id.
        return p.id?.takeIf { it.isNotBlank() } ?: "idx:$index:${p.hashCode()}"
    }
}
