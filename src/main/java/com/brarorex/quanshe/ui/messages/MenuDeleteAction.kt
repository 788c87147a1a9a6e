/*
 * On a delete click, closes the open menu and then marks the thread for delete confirmation, so
 * the menu and dialog are not shown together.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmThread

internal class MenuDeleteAction(
    private val thread: DmThread,
    private val menuFor: MutableState<String?>,
    private val confirmDel: MutableState<DmThread?>,
) : () -> Unit {
    override fun invoke() {
        menuFor.value = null
        confirmDel.value = thread
    }
}
