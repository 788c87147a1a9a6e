/*
 * Serves as a no-argument callback that calls mainScaffoldGoBack with the captured back-stack and
 * sub-route states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldGoBack57(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
