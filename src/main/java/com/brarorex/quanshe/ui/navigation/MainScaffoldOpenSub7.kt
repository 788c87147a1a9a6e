/*
 * Passes the given string directly as the route to mainScaffoldOpenSub, along with the stored
 * sub-route and back-stack states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenSub7(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, it)
    }
}
