/*
 * Captures both navigation state holders and passes them to mainScaffoldGoBack each time this
 * callback is invoked.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldGoBack58(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
