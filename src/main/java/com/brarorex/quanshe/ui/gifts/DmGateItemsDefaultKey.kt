/*
 * Key function that ignores its item and always returns null.
 */
package com.brarorex.quanshe.ui.gifts

object DmGateItemsDefaultKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        return null
    }
}
