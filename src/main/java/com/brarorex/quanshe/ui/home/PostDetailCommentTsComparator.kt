package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.DetailComment

// Orders comments by timestamp; a missing timestamp counts as 0.
internal class PostDetailCommentTsComparator<T> : Comparator<T> {
    /**
     * Null or non-DetailComment arguments make the casts throw. Equal timestamps compare as 0.
     */
    override fun compare(a: T?, b: T?): Int {
        a as DetailComment; b as DetailComment
        return compareValues(a.ts ?: 0.0, b.ts ?: 0.0)
    }
}
