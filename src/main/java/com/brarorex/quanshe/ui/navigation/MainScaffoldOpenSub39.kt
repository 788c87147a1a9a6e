/*
 * Holds the sub-route and back-stack states; invoking it with a route string forwards that string
 * unchanged to `MainScaffold$openSub`.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenSub39(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        `MainScaffold$openSub`(
                    subRoute,
                    backStack,
                    it)
    }
}
