/*
 * Exposes mainScaffoldGoBack as a () -> Unit value, holding the back-stack and sub-route states it
 * forwards on every call.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_22_1(
    private val backStackDelegate: MutableState<List<String>>,
    private val subRouteDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() = mainScaffoldGoBack(backStackDelegate, subRouteDelegate)
}
