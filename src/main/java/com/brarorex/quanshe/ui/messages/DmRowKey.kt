/*
 * Wraps dmRowKey as a reusable function object for use as a list key.
 */
package com.brarorex.quanshe.ui.messages

// items(rows, key = { dmRowKey(it) })
object DmRowKey : (DmRow) -> Any? {
    override fun invoke(it: DmRow) = dmRowKey(it)
}
