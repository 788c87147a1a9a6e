/*
 * Builds a lazy-list key for a comment from its non-blank id, or else from a "c:" prefix plus its
 * hashCode.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.DetailComment

internal object PostDetailCommentKey : (DetailComment) -> String {
    override fun invoke(c: DetailComment) = c.id?.takeIf { it.isNotBlank() } ?: "c:${c.hashCode()}"
}
