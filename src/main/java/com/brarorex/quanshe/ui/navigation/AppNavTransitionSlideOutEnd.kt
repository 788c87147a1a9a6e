/*
 * Returns minus a quarter of the width; 1080 px gives -270.
 */
package com.brarorex.quanshe.ui.navigation

internal object AppNavTransitionSlideOutEnd : (Int) -> Int {
    override fun invoke(it: Int): Int = it / -4
}
