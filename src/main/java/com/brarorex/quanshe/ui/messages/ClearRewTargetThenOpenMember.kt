/*
 * Callback that clears the rewTargetG selection first and only then runs onOpenMember.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.GroupMessage

internal class ClearRewTargetThenOpenMember(
    private val onOpenMember: () -> Unit,
    private val rewTargetG: MutableState<GroupMessage?>,
) : () -> Unit {
    override fun invoke() {
        rewTargetG.value = null
        onOpenMember()
    }
}
