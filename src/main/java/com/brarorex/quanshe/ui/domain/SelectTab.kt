/*
 * Stores whatever index it receives in the shared tab state, with no range check.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class SelectTab(
    private val tab: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        tab.value = i
    }
}
