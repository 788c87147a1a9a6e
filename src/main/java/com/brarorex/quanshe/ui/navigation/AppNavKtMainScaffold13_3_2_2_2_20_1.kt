/*
 * Passes the received url string as-is to mainScaffoldOpenSub, along with the sub-route and
 * back-stack states it was built with.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_20_1(
    private val subRouteDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(url: String) = mainScaffoldOpenSub(subRouteDelegate, backStackDelegate, url)
}
