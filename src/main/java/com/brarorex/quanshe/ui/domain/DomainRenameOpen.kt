package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainRenameOpen(
    private val menu: MutableState<Boolean>,
    private val showRename: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The menu is dismissed before the rename dialog flag is set.
        setMenu(menu, false)
        setShowRename(showRename, true)
    }
}
