/*
 * Builds the route "bountyDeliver/<id>" from its String argument and passes it with both
 * navigation states to mainScaffoldOpenSub.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class OpenBountyDeliverAction87(
    private val subRoute: MutableState<String>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, "bountyDeliver/$it")
    }
}
