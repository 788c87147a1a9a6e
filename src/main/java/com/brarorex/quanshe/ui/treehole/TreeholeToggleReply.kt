/*
 * Toggles replyFor between this item's id and null, clearing replyText either way.
 */
package com.brarorex.quanshe.ui.treehole

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.TreeholeItem

private class TreeholeToggleReply(private val item: TreeholeItem, private val replyFor: MutableState<String?>, private val replyText: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // If replyFor holds another item's id, it switches straight to this item.
        replyFor.value = if (replyFor.value == item.id) null else item.id
        replyText.value = ""
    }
}
