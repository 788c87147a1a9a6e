/*
 * Function object that, when invoked, passes the shared back stack and sub-route states to
 * mainScaffoldGoBack.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class GoBackAction74(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
