/*
 * Builds a route such as "user/abc" from the argument "abc" and hands it to mainScaffoldOpenSub
 * with both states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenUser73(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, "user/$it")
    }
}
