/*
 * Shows the code dialog by setting the caller-owned showCode flag to true.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

internal class OpenCodeDialog(private val showCode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCode.value = true
    }
}
