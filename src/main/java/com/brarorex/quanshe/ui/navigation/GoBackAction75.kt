/*
 * Holds the back stack and sub-route states and forwards both to mainScaffoldGoBack on every
 * invocation.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class GoBackAction75(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
