/*
 * String callback that ignores its argument and does nothing.
 */
package com.brarorex.quanshe.ui.home

internal object XhsCardStringClickA : (String) -> Unit {
    override fun invoke(s: String) {}
}
