/*
 * Gives a domain summary's content type: its id, or its hashCode as text when the id is null.
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainSummary

internal object DomainContentType : (DomainSummary) -> Any {
    override fun invoke(p1: DomainSummary): Any {
        return p1.id ?: p1.hashCode().toString()
    }
}
