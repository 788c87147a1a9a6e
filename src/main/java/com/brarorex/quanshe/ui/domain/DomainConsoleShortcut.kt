/*
 * Same steps as DomainConsoleItem: setMenu receives false for the menu first, then onOpen receives
 * domainConsole/ followed by did.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainConsoleShortcut(
    private val onOpen: (String) -> Unit,
    private val did: String,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setMenu(menu, false)
        onOpen("domainConsole/$did")
    }
}
