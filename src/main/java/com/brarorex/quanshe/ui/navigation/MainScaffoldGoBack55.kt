/*
 * Wraps the back-stack and sub-route states so that invoking this callback forwards them to
 * mainScaffoldGoBack.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldGoBack55(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
