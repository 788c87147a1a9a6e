/*
 * Click handler that closes the group edit dialog by setting editing to null.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class GroupEditCancel(private val editing: MutableState<String?>) : Function0<Unit> {
    override fun invoke() {
        editing.value = null
    }
}
