/*
 * Key function that ignores its argument and always returns null.
 */
package com.brarorex.quanshe.ui.friend

object NullItemKey : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
