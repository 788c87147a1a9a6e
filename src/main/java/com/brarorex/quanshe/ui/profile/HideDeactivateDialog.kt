/*
 * A click handler that dismisses the deactivate dialog without starting any request.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

internal class HideDeactivateDialog(
    private val showDeact: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDeact.value = false
    }
}
