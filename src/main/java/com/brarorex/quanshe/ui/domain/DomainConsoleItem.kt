/*
 * Click handler that passes false to setMenu for the menu state, then calls onOpen with
 * domainConsole/ plus did, e.g. domainConsole/d42.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainConsoleItem(
    private val onOpen: (String) -> Unit,
    private val did: String,
    private val menu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setMenu(menu, false)
        onOpen("domainConsole/$did")
    }
}
