/*
 * Turns a route string into a mainScaffoldOpenSub call, forwarding it as given together with the
 * sub-route and back-stack states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_17_1(
    private val subRouteDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(route: String) = mainScaffoldOpenSub(subRouteDelegate, backStackDelegate, route)
}
