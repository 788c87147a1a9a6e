/*
 * Save handler that reads the current remark and group states when clicked and hands both of them
 * to onRemark together.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState

internal class FriendActionDialogSave(
    private val onRemark: (remark: String, group: String) -> Unit,
    private val remark: MutableState<String>,
    private val group: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onRemark(remark.value, group.value)
    }
}
