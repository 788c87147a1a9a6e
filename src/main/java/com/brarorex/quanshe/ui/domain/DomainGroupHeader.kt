package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.brarorex.quanshe.data.model.DomainSummary

/**
 * Header row showing how many domains are in the list.
 */
internal class DomainGroupHeader(private val ds: List<DomainSummary>) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
            // Skip only when the inputs are unchanged and the composer allows skipping
            if ((p3 and 0x51) != 16 || !p2.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(-611715912, p3, -1, "com.brarorex.quanshe.ui.domain.DomainListScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DomainScreen.kt:522)")
                }
                // Count is the list size at composition, e.g. three items give "3 块" and an empty
                // list gives "0 块".
                GroupHeader("领地", "${ds.size} 块", p2, 6)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                p2.skipToGroupEnd()
            }
    }
}
