/*
 * Closes the level dialog by setting the shared showLvl flag to false.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class CloseLevelDialog(private val showLvl: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLvl.value = false
    }
}
