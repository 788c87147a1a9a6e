/*
 * Prefixes the argument with "user/", so "7" becomes "user/7", then calls mainScaffoldOpenSub with
 * both navigation states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenUser68(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, "user/$it")
    }
}
