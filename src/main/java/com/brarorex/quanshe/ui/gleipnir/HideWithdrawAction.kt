/*
 * Callback that hides the withdraw view by clearing the shared showWithdraw flag.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.runtime.MutableState

private class HideWithdrawAction(private val showWithdraw: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showWithdraw.value = false
    }
}
