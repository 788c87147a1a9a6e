/*
 * Key function that ignores its item and always returns null.
 */
package com.brarorex.quanshe.ui.home

internal object PostDetailItemDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
