/*
 * Sets recallTarget to pm, then clears pressTargetG, so asking to recall a message also ends its
 * press selection in one call.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GroupMessage

internal class GroupMessageRecallAction(private val pm: GroupMessage, private val recallTarget: MutableState<GroupMessage?>,
    private val pressTargetG: MutableState<GroupMessage?>) : () -> Unit {
    override fun invoke() {
        recallTarget.value = pm; pressTargetG.value = null
    }
}
