/*
 * Forwards the string it receives, named url here, straight to mainScaffoldOpenSub as the route,
 * with no prefix added.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_18_1(
    private val subRouteDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(url: String) = mainScaffoldOpenSub(subRouteDelegate, backStackDelegate, url)
}
