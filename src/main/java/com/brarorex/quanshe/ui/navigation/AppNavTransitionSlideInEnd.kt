/*
 * Returns the full width unchanged, so content enters one width to the right.
 */
package com.brarorex.quanshe.ui.navigation

internal object AppNavTransitionSlideInEnd : (Int) -> Int {
    override fun invoke(it: Int): Int = it
}
