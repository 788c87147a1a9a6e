/*
 * Builds "post/<value>" from its argument, so "7" becomes "post/7", and opens it via
 * mainScaffoldOpenSub.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class OpenPostAction9(
    private val subRoute: MutableState<String>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, "post/$it")
    }
}
