/*
 * Stores the back-stack and sub-route state holders and hands both to mainScaffoldGoBack on every
 * invocation.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldGoBack56(
    private val backStack: MutableState<List<String>>,
    private val subRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        mainScaffoldGoBack(backStack, subRoute)
    }
}
