/*
 * Selects the first tab by writing index 0 into the shared tab state.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class SelectFirstTab(private val tab: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        tab.value = 0
    }
}
