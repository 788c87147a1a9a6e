/*
 * Counterpart to DomainMenuClose: each call passes true to setMenu for menu.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainMenuOpen(private val menu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setMenu(menu, true)
}
