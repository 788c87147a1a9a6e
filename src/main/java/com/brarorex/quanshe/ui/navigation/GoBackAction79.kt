/*
 * No-argument callback that hands its two shared navigation states, back stack then sub-route, to
 * mainScaffoldGoBack.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class GoBackAction79(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
