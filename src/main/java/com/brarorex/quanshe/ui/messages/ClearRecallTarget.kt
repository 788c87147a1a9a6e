/*
 * Callback that clears the recall target by setting its shared state to null, ending any pending
 * recall choice.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage

internal class ClearRecallTarget(
    private val recallTarget: MutableState<DmMessage?>,
) : () -> Unit {
    override fun invoke() {
        recallTarget.value = null
    }
}
