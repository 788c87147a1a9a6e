/*
 * Builds the lazy list for the domain screen, with the layout chosen by the selected tab. Tab 0
 * puts a fee callout and a header above the cards, but only when there are domains. Every other
 * tab value shows bare cards. Both branches end with an 8dp spacer, and each card opens
 * "domain/<id>".
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.ui.domain.DomainListKey as domainKeyOf

/**
 * Implements the LazyListScope function type, so an instance can be passed wherever a list-content
 * lambda is expected.
 */
internal class DomainListContent(
    private val list: List<DomainSummary>?,
    private val tabState: MutableState<Int>,
    private val onOpen: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (tabState.value) {
            0 -> {
                // A null list is treated as empty, so tab 0 then shows only the trailing spacer.
                val loaded = list ?: emptyList()
                if (loaded.isNotEmpty()) {
                    scope.item(key = "h_domain_fee") { DomainFeeCalloutItem() }

                    scope.item(key = "h_domains") {
                        DomainHeaderItem(loaded)
                    }

                    scope.items(
                        count = loaded.size,
                        key = { idx -> domainKeyOf(loaded[idx]) }
                    ) { idx ->
                        val domain = loaded[idx]
                        DomainCard(domain) { onOpen("domain/${domain.id}") }
                    }
                }
                // This spacer has no key, so it gets a positional default key and is rendered even
                // when the list is empty.
                scope.item { Spacer(Modifier.height(8.dp)) }
            }
            else -> {
                val recommendedItems = list ?: emptyList()
                scope.items(
                    count = recommendedItems.size,
                    key = { idx -> domainKeyOf(recommendedItems[idx]) }
                ) { idx ->
                    val domain = recommendedItems[idx]
                    DomainCard(domain) { onOpen("domain/${domain.id}") }
                }
                scope.item { Spacer(Modifier.height(8.dp)) }
            }
        }
    }
}
