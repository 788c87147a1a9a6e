package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/**
 * Sends the trimmed title; a reward below 1 is raised to 1, so 0 becomes 1.
 */
internal class ContractDialogConfirmAction(
    private val onDone: (String, Int, Int) -> Unit,
    private val rw: Int,
    private val titleState: MutableState<String>,
    private val hoursState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Hours fall back to 72 when the field holds no number
        onDone(titleState.value.trim(), rw.coerceAtLeast(1), hoursState.value.toIntOrNull() ?: 72)
    }
}
