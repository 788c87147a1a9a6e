/*
 * A callback that turns on the shared flag for the rules view.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenRules(
    private val showRules: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRules.value = true
    }
}
