/*
 * Singleton Int callback that accepts any value and does nothing with it.
 */
package com.brarorex.quanshe.ui.navigation

private object IgnoreIntAction78 : (Int) -> Unit {
    override fun invoke(value: Int) {}
}
