/*
 * Invoking this callback hands the shared back-stack and sub-route state to mainScaffoldGoBack.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class AppNavGoBack(private val backStack: MutableState<List<String>>, private val subRoute: MutableState<String?>) : () -> Unit {
    override fun invoke() = mainScaffoldGoBack(backStack, subRoute)
}
