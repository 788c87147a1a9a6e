/*
 * Writes the long-pressed message into the press target, taking the message at call time rather
 * than at construction.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage

// long-press onPress
class PressTargetUpdater(private val pressTarget: MutableState<DmMessage?>) : (DmMessage) -> Unit {
    override fun invoke(it: DmMessage) {
        pressTarget.value = it
    }
}
