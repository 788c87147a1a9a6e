/*
 * Each invocation calls mainScaffoldGoBack with the same two captured states, and the callback
 * keeps no other data.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_19_1(
    private val backStackDelegate: MutableState<List<String>>,
    private val subRouteDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() = mainScaffoldGoBack(backStackDelegate, subRouteDelegate)
}
