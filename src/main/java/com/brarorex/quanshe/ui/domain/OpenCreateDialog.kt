/*
 * Shows the create dialog by setting the caller-owned showCreate flag to true.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenCreateDialog(private val showCreate: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCreate.value = true
    }
}
