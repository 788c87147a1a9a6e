/*
 * Passes its String argument unchanged as the route to mainScaffoldOpenSub, along with the
 * sub-route and back stack.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class OpenSubAction93(
    private val subRoute: MutableState<String>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, it)
    }
}
