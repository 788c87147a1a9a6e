/*
 * Singleton string callback that discards its argument and does nothing.
 */
package com.brarorex.quanshe.ui.messages

internal object IgnoreStringAction : Function1<String, Unit> {
    override fun invoke(it: String) {}

}
