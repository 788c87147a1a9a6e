/*
 * Click handler whose only effect is setMenu(menu, false), with no navigation.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class DomainMenuClose(private val menu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setMenu(menu, false)
}
