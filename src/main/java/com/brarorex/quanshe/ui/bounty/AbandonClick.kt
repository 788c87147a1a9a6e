/*
 * A no-argument callback that overwrites the shared confirm state with ConfirmKind.ABANDON.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class AbandonClick(
    private val confirm: MutableState<ConfirmKind?>
) : () -> Unit {
    override operator fun invoke() {
        confirm.value = ConfirmKind.ABANDON
    }
}
