/*
 * Removes entry u from the picked list; only the first match goes, and missing entries are
 * ignored.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RemoveChatPickedAction(
    private val chatPicked: SnapshotStateList<String>,
    private val u: String,
) : () -> Unit {
    override fun invoke() {
        chatPicked.remove(u)
    }
}
