/*
 * Composable header for the domain list group: a fixed title beside a count of the summaries it
 * was built with, read as ds.size on each call.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brarorex.quanshe.data.model.DomainSummary

internal class DomainGroupHeader(private val ds: List<DomainSummary>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        GroupHeader("领地", "${ds.size} 块")
    }
}
