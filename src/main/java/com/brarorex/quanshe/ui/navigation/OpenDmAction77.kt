/*
 * Opens the dm route through mainScaffoldOpenSub: a blank peer gives "dm", while "abc" gives
 * "dm/abc".
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class OpenDmAction77(
    private val subRoute: MutableState<String>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(peer: String) {
        mainScaffoldOpenSub(subRoute, backStack, if (peer.isBlank()) "dm" else "dm/$peer")
    }
}
