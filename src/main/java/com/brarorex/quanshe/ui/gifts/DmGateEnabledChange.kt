/*
 * Callback that copies each Boolean it receives into the enabled state, which DmGateSaveClick
 * later reads.
 */
package com.brarorex.quanshe.ui.gifts

import androidx.compose.runtime.MutableState

private class DmGateEnabledChange(private val enabled: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        enabled.value = checked
    }
}
