/*
 * Callback that clears the reply target by setting its shared state to null, ending any pending
 * reply.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage

internal class ClearReplyTarget(
    private val replyTarget: MutableState<DmMessage?>,
) : () -> Unit {
    override fun invoke() {
        replyTarget.value = null
    }
}
