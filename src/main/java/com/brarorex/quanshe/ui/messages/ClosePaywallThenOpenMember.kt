/*
 * Callback that hides the flash paywall first, then runs onOpenMember, so the paywall is closed
 * before that action.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class ClosePaywallThenOpenMember(
    private val onOpenMember: () -> Unit,
    private val showFlashPaywallG: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showFlashPaywallG.value = false
        onOpenMember()
    }
}
