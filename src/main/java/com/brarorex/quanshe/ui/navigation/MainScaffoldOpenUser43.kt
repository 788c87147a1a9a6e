/*
 * Prefixes the received string with "user/" to form the route, so "42" becomes "user/42", then
 * calls `MainScaffold$openSub` with both states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenUser43(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        `MainScaffold$openSub`(
                    subRoute,
        backStack,
        "user/$it") }
}
