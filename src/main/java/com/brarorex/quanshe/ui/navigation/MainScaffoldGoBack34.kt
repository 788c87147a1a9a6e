/*
 * Holds the back-stack and sub-route states and, each time it is invoked, passes both to
 * `MainScaffold$goBack`.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldGoBack34(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        `MainScaffold$goBack`(
                    backStack,
                    subRoute)
    }
}
