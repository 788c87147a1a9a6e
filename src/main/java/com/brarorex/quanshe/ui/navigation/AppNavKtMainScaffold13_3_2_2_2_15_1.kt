/*
 * Wraps mainScaffoldGoBack as a no-argument callback, passing the back-stack state first and the
 * sub-route state second.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_15_1(
    private val backStackDelegate: MutableState<List<String>>,
    private val subRouteDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() = mainScaffoldGoBack(backStackDelegate, subRouteDelegate)
}
