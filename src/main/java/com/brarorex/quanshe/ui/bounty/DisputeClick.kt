/*
 * A no-argument callback that replaces the nullable confirm state's value with
 * ConfirmKind.DISPUTE.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class DisputeClick(
    private val confirm: MutableState<ConfirmKind?>
) : () -> Unit {
    override operator fun invoke() {
        confirm.value = ConfirmKind.DISPUTE
    }
}
