/*
 * A no-argument callback that hides the signature dialog by setting its shared showSign flag to
 * false.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class ProfileHideSignDialog(
    private val showSign: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSign.value = false
    }
}
