/*
 * No-argument callback that always passes the fixed route "bountyPublish" to
 * `MainScaffold$openSub`, along with its sub-route and back-stack states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenBountyPublish(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : Function0<Unit> {
    override fun invoke() {
        `MainScaffold$openSub`(
                    subRoute,
        backStack,
        "bountyPublish") }
}
