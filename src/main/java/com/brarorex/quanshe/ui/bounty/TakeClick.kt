/*
 * A no-argument callback that replaces any pending confirm value with ConfirmKind.TAKE.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState

private class TakeClick(
    private val confirm: MutableState<ConfirmKind?>
) : () -> Unit {
    override operator fun invoke() {
        confirm.value = ConfirmKind.TAKE
    }
}
