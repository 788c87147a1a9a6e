/*
 * Renders the ledger entry at position index through LedgerRow, so index must lie within items.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.brarorex.quanshe.data.model.LedgerItem

@Composable
internal fun LazyItemScope.LedgerItemContent(items: List<LedgerItem>, index: Int) {
    LedgerRow(items[index])
}
