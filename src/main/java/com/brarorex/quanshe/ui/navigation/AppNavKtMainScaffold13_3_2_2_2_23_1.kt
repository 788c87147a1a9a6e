/*
 * Builds the route by prefixing the received uid with "user/" before calling mainScaffoldOpenSub,
 * so uid 42 becomes "user/42".
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_23_1(
    private val subRouteDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(uid: String) = mainScaffoldOpenSub(subRouteDelegate, backStackDelegate, "user/$uid")
}
