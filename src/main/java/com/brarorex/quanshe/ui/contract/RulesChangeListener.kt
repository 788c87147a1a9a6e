/*
 * Copies each new rules string into the shared rules state, replacing the old text.
 */
package com.brarorex.quanshe.ui.contract

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RulesChangeListener(rules: MutableState<String>) {
    fun onRulesChange(it: String) {
        rules.value = it
    }
}
