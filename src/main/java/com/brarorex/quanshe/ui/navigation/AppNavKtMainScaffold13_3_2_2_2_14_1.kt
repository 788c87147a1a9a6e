/*
 * Wraps mainScaffoldOpenSub as a (String) -> Unit callback, handing it both held states and the
 * caller's route unchanged.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_14_1(
    private val subRouteDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(route: String) = mainScaffoldOpenSub(subRouteDelegate, backStackDelegate, route)
}
