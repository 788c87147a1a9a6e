/*
 * Prefixes the argument with "room/", so "abc" yields "room/abc", and passes that route to
 * mainScaffoldOpenSub with both states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenRoom71(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, "room/$it")
    }
}
