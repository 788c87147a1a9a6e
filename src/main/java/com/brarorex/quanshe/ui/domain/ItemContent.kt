package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.brarorex.quanshe.data.model.DomainSummary

/**
 * Renders the item at the given index as a domain card.
 */
internal class ItemContent(
    private val items: List<Any?>,
    private val onOpen: (String) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
            sourceInformation(p3, "C148@6730L22:LazyDsl.kt#428nma")
            // Changed flags: 4/2 for the scope, 32/16 for the index
            var flag: Int = p4
            // Changed bits are only filled in when the caller left them unset.
            if (p4 and 14 == 0) {
                flag = p4 or if (p3.changed(p1)) 4 else 2
            }
            if (p4 and 112 == 0) {
                flag = flag or if (p3.changed(p2)) 32 else 16
            }
            if (flag and 731 != 146 || !p3.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(-632812321, flag, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
                }
                // Throws ClassCastException if the item at this index is not a DomainSummary.
                val d = items[p2] as DomainSummary
                // A new open handler is built each time this runs, bound to this item.
                DomainCard(d, OpenDomainFirst(onOpen, d), p3, 8)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                p3.skipToGroupEnd()
            }
    }
}
