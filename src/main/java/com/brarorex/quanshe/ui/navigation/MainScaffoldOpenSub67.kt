/*
 * Serves as a one-string callback that hands its argument as-is to mainScaffoldOpenSub with both
 * captured navigation states.
 */
package com.brarorex.quanshe.ui.navigation

import androidx.compose.runtime.MutableState

internal class MainScaffoldOpenSub67(
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScaffoldOpenSub(subRoute, backStack, it)
    }
}
