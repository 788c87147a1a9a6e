/*
 * Holds the back-stack and sub-route states and passes both to mainScaffoldGoBack whenever this
 * no-argument callback runs.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldGoBack54(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
