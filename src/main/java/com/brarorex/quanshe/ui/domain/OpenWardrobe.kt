/*
 * A callback that sets the shared showWardrobe flag to true when invoked.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenWardrobe(
    private val showWardrobe: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showWardrobe.value = true
    }
}
