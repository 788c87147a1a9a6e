/*
 * Forwards the caller's route string unchanged, with sub-route and back-stack state, to
 * mainScaffoldOpenSub; no prefix is added.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavOpenSubA(private val subRoute: MutableState<String?>, private val backStack: MutableState<List<String>>) : (String) -> Unit {
    override fun invoke(route: String) = mainScaffoldOpenSub(subRoute, backStack, route)
}
