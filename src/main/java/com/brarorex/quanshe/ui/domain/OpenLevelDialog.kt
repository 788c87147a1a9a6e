/*
 * Shows the level dialog by setting the shared showLvl flag to true.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenLevelDialog(private val showLvl: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLvl.value = true
    }
}
