/*
 * A no-argument callback that replaces any pending confirm value with ConfirmKind.TERMINATE.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class TerminateClick(
    private val confirm: MutableState<ConfirmKind?>
) : () -> Unit {
    override operator fun invoke() {
        confirm.value = ConfirmKind.TERMINATE
    }
}
