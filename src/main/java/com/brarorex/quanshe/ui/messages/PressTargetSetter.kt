/*
 * Long-press handler bound to one message at construction; invoking it makes that message the
 * press target.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage

// long-press action
class PressTargetSetter(private val m: DmMessage, private val pressTarget: MutableState<DmMessage?>) : () -> Unit {
    override fun invoke() {
        pressTarget.value = m
    }
}
