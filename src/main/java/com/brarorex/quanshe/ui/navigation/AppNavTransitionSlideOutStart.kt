package com.brarorex.quanshe.ui.navigation

/**
 * Going back to a tab, the leaving page slides a whole width out to the right.
 */
internal object AppNavTransitionSlideOutStart : (Int) -> Int {
    override fun invoke(it: Int): Int = it
}
