/*
 * No-argument callback that, whenever invoked, forwards its stored back-stack and sub-route states
 * to `MainScaffold$goBack`.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldGoBack38(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        `MainScaffold$goBack`(
                    backStack,
                    subRoute)
    }
}
