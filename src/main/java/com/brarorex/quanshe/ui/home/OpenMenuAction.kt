/*
 * Opens a dropdown menu by setting its shared visibility flag to true.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

internal class OpenMenuAction(
    private val menu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { menu.value = true }
}
