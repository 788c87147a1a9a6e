package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainPost

/**
 * Same key rule as the feed grid: the post id, or else its hash code as a string.
 */
internal object DomainPostKey : Function1<DomainPost, Any> {
    override fun invoke(it: DomainPost) = it.id ?: it.hashCode().toString()
}
