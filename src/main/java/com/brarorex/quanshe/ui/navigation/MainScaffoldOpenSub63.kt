/*
 * Forwards the received route string unchanged, together with the sub-route and back-stack states,
 * to mainScaffoldOpenSub.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenSub63(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, it)
    }
}
