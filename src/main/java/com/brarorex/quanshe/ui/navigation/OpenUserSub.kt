/*
 * Turns a user id into a sub-route callback, so id "7" opens "user/7" through mainScaffoldOpenSub.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class OpenUserSub(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(id: String) { mainScaffoldOpenSub(subRoute, backStack, "user/$id") }
}
