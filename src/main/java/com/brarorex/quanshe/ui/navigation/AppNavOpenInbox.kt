/*
 * Passes the fixed route "inbox", with the sub-route and back-stack state, to mainScaffoldOpenSub
 * on each call.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavOpenInbox(private val subRoute: MutableState<String?>, private val backStack: MutableState<List<String>>) : () -> Unit {
    override fun invoke() = mainScaffoldOpenSub(subRoute, backStack, "inbox")
}
