/*
 * No-argument callback that hands the fixed route "wallet" to `MainScaffold$openSub` together with
 * its sub-route and back-stack states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenWallet(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : Function0<Unit> {
    override fun invoke() {
        `MainScaffold$openSub`(
                    subRoute,
        backStack,
        "wallet") }
}
