/*
 * Hands the received id directly to mainScaffoldOpenSub as the whole route, without adding any
 * prefix such as user/ or bountyDetail/.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_33_1(
    private val subRouteDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(id: String) = mainScaffoldOpenSub(subRouteDelegate, backStackDelegate, id)
}
