/*
 * Key function that ignores its item and always returns null.
 */
package com.brarorex.quanshe.ui.wallet

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
