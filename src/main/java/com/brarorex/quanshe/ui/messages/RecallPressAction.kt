/*
 * Makes this message the recall target and clears the press target, moving the message from the
 * press state to the recall state.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage

internal class RecallPressAction(
    private val pm: DmMessage,
    private val recallTarget: MutableState<DmMessage?>,
    private val pressTarget: MutableState<DmMessage?>,
) : () -> Unit {
    override fun invoke() {
        recallTarget.value = pm
        pressTarget.value = null
    }
}
