/*
 * Accept action for one invite that calls onHandle with gid and true.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

// ———— 群聊邀请处理动作 lambda 具名类 ————

/** 接受群聊邀请：busy 去重 + 回调。 */
internal class GroupInvitesAcceptAction(
    private val gid: String,
    private val onHandle: (String, Boolean) -> Unit,
    private val busyState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Any non-null busy id blocks the click, and this gid is stored before the callback so
        // repeated taps do nothing.
        if (busyState.value != null) return
        busyState.value = gid
        onHandle(gid, true)
    }
}
