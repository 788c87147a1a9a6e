/*
 * Turns a received id into a route string, so "42" becomes "room/42", then calls
 * mainScaffoldOpenSub with both navigation states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenRoom66(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, "room/$it")
    }
}
