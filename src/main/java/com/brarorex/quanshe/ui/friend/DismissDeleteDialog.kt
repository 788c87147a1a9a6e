/*
 * A plain callback that resets the shared delete-target state to null when invoked.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem

class DismissDeleteDialog(private val deleteTarget: MutableState<FriendItem?>) : () -> Unit {
    override fun invoke() {
        deleteTarget.value = null
    }
}
