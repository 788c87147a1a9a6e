/*
 * Accepts a string callback argument and discards it, changing no state.
 */
package com.brarorex.quanshe.ui.onboard

/** 闭包：忽略输入的空操作。 */
internal object EmptyStringHandler : (String) -> Unit{
    override fun invoke(it: String) {}
}
