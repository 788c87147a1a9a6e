/*
 * Closes a dropdown menu by setting its shared visibility flag to false.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(
    private val menu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { menu.value = false }
}
