/*
 * Does the same as OpenRules: it sets the shared rules flag to true.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenRulesAgain(
    private val showRules: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRules.value = true
    }
}
