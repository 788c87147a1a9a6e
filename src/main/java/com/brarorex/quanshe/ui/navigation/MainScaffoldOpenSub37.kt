/*
 * One-argument callback: the string it receives goes unchanged as the route to
 * `MainScaffold$openSub`, after the sub-route and back-stack states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenSub37(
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
