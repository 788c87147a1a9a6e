/*
 * Stores the bound thread in the shared confirmation state, marking it as the thread awaiting
 * delete confirmation.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmThread

private class ConfirmDeleteAction(
    private val thread: DmThread,
    private val confirmDel: MutableState<DmThread?>,
) : () -> Unit {
    override fun invoke() {
        confirmDel.value = thread
    }
}
