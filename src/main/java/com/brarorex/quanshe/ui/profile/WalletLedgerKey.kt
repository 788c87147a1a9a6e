/*
 * Example: ts 1700 at index 3 gives "1700-3", and a null ts gives "0-3", so the index keeps keys
 * with equal timestamps distinct.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.LedgerItem

// 以时间戳加序号作为账单列表项的 key
internal object WalletLedgerKey : (Int, LedgerItem) -> Any {
    override fun invoke(index: Int, item: LedgerItem): Any {
        return "${item.ts ?: 0L}-$index"
    }
}
