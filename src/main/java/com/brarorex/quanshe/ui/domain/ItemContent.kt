/*
 * Renders the list row at an index as a domain card, whose click passes that domain's route to
 * onOpen through OpenDomainFirst.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.data.model.DomainSummary

internal class ItemContent(
    private val items: List<Any?>,
    private val onOpen: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every item reached here must be a DomainSummary, or the cast throws ClassCastException.
        val d = items[index] as DomainSummary
        DomainCard(d, OpenDomainFirst(onOpen, d))
    }
}
