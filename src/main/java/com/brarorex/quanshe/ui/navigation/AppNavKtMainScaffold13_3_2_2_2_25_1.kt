/*
 * Carries the back-stack and sub-route states so a caller can trigger mainScaffoldGoBack without
 * supplying either one itself.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_25_1(
    private val backStackDelegate: MutableState<List<String>>,
    private val subRouteDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() = mainScaffoldGoBack(backStackDelegate, subRouteDelegate)
}
