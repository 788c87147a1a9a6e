/*
 * Prefixes the bounty id with "bountyDetail/" before calling mainScaffoldOpenSub, so id 7 is
 * passed on as the route "bountyDetail/7".
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavKtMainScaffold13_3_2_2_2_2_1(
    private val // → bountyDetail/{bid}
    subRouteDelegate: MutableState<String>,
    private val backStackDelegate: MutableState<List<String>>
) : (String) -> Unit {
    override fun invoke(bountyId: String) = mainScaffoldOpenSub(subRouteDelegate, backStackDelegate, "bountyDetail/$bountyId")
}
