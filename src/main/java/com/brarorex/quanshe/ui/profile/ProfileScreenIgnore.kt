/*
 * A (String) -> Unit callback that ignores its argument.
 */
package com.brarorex.quanshe.ui.profile

internal object ProfileScreenIgnore : (String) -> Unit {
    override fun invoke(s: String) {
    }
}
