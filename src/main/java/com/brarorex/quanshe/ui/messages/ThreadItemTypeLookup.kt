/*
 * Reports no content type for any index; the list read still throws for an out-of-range index.
 */
package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.DmThread

private class ThreadItemTypeLookup(
    private val items: List<DmThread>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
