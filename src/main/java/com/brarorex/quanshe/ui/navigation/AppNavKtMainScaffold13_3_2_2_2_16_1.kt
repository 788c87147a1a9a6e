/*
 * Binds the back-stack and sub-route states so that mainScaffoldGoBack can be handed around as a
 * plain () -> Unit.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_16_1(
    private val backStackDelegate: MutableState<List<String>>,
    private val subRouteDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() = mainScaffoldGoBack(backStackDelegate, subRouteDelegate)
}
