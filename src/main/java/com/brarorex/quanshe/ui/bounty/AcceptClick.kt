/*
 * A no-argument callback that overwrites the shared confirm state with ConfirmKind.ACCEPT.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class AcceptClick(
    private val confirm: MutableState<ConfirmKind?>
) : () -> Unit {
    override operator fun invoke() {
        confirm.value = ConfirmKind.ACCEPT
    }
}
