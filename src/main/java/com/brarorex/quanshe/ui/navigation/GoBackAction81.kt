/*
 * Function object forwarding the shared back stack and sub-route states to mainScaffoldGoBack each
 * time it is called.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class GoBackAction81(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
