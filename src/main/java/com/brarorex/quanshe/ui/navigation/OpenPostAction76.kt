/*
 * Turns its String argument into the route "post/<value>" and hands it to mainScaffoldOpenSub with
 * both states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

private class OpenPostAction76(
    private val subRoute: MutableState<String>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, "post/$it")
    }
}
