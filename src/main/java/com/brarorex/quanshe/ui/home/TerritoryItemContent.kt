/*
 * Renders the domain at idx as a card, and a click opens the route "domain/<id>"; idx must be a
 * valid index into domains.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.ui.domain.DomainCard

@Composable
fun TerritoryItemContent(
    domains: List<DomainSummary>,
    onOpen: (String) -> Unit,
    scope: LazyItemScope,
    idx: Int,
) {
    val d = domains[idx]
    DomainCard(d = d, onClick = { onOpen("domain/${d.id}") })
}
