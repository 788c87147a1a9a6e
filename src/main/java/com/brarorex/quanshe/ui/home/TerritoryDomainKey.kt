/*
 * Keys a domain by its id, or by its hash code as text when the id is null.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.DomainSummary

object TerritoryDomainKey : Function1<DomainSummary, String?> {
    override fun invoke(d: DomainSummary): String {
        return d.id ?: d.hashCode().toString()
    }
}
