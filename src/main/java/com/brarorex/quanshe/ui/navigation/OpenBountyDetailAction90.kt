/*
 * Prefixes its String argument with "bountyDetail/", so "42" becomes "bountyDetail/42", and opens
 * it through mainScaffoldOpenSub.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class OpenBountyDetailAction90(
    private val subRoute: MutableState<String>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, "bountyDetail/$it")
    }
}
