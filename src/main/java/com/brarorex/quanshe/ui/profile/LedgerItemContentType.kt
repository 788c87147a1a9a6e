/*
 * Maps a row index to a content type: it reads items[index] but always returns null, so an
 * out-of-range index still throws.
 */
package com.brarorex.quanshe.ui.profile

import com.brarorex.quanshe.data.model.LedgerItem

// 账单行不区分内容类型
internal class LedgerItemContentType(
    private val items: List<LedgerItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index].let {
            null
        }
    }
}
