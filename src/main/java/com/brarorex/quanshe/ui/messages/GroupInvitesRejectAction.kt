/*
 * Reject action for one invite that calls onHandle with gid and false, behind a busy guard.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

/** 拒绝群聊邀请：busy 去重 + 回调。 */
internal class GroupInvitesRejectAction(
    private val gid: String,
    private val onHandle: (String, Boolean) -> Unit,
    private val busyState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Busy is set before the callback, so a second tap returns early while it stays non-null.
        if (busyState.value != null) return
        busyState.value = gid
        onHandle(gid, false)
    }
}
