/*
 * Wraps an (index, item) key function, such as WalletLedgerKey, into an index-only one by looking
 * up items[index].
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.LedgerItem

internal class LedgerItemKey(
    private val key: (Int, LedgerItem) -> Any,
    private val items: List<LedgerItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
