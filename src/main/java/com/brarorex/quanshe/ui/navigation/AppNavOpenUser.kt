/*
 * Prefixes the given id with "user/" and passes that route, with sub-route and back-stack state,
 * to mainScaffoldOpenSub.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavOpenUser(private val subRoute: MutableState<String?>, private val backStack: MutableState<List<String>>) : (String) -> Unit {
    override fun invoke(id: String) = mainScaffoldOpenSub(subRoute, backStack, "user/$id")
}
