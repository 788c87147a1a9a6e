/*
 * Wraps the back stack and sub-route states so that calling it runs mainScaffoldGoBack on them.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class GoBackAction8(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
