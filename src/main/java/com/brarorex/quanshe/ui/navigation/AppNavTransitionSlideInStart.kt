package com.brarorex.quanshe.ui.navigation

/**
 * Going back to a tab, the entering page starts a quarter width to the left; 1080 gives -270.
 */
internal object AppNavTransitionSlideInStart : (Int) -> Int {
    override fun invoke(it: Int): Int = it / -4
}
