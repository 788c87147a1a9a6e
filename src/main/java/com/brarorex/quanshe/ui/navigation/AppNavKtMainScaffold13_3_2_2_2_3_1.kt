/*
 * Calls mainScaffoldOpenSub with the constant route "bountyMine" on every invocation, taking no
 * arguments and adding nothing else.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_3_1(
    private val subRouteDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() = mainScaffoldOpenSub(subRouteDelegate, backStackDelegate, "bountyMine")
}
