package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainPost

internal object DomainPostKey : Function1<DomainPost, Any> {
    override fun invoke(post: DomainPost): Any {
        // A post without an id is keyed by its hashCode text, so equal posts share a key.
        return post.id ?: post.hashCode().toString()
    }
}
