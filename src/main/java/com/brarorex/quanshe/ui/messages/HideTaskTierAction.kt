/*
 * Callback that hides the task tier by clearing the shared showTaskTier state.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class HideTaskTierAction(
    private val showTaskTier: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showTaskTier.value = false
    }

}
