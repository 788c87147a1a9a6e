/*
 * Sends a group text with the picked @ entries and applies the outcome to the caller's Compose
 * state. On success it resets input, reply target and picks, drops the saved draft and reloads the
 * thread; on failure it toasts the error. The sending flag returns to false on both paths.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast

/** 发送群文本消息,成功后清空输入、删除草稿并 reload。 */
public suspend fun sendGroupMessage(
    repository: com.brarorex.quanshe.data.repository.AppRepository,
    gid: String,
    finalText: String,
    atPicked: androidx.compose.runtime.MutableState<Set<String>>,
    ctx: Context,
    input: androidx.compose.runtime.MutableState<String>,
    replyTargetG: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.GroupMessage?>,
    scope: kotlinx.coroutines.CoroutineScope,
    messages: androidx.compose.runtime.MutableState<List<com.brarorex.quanshe.data.model.GroupMessage>>,
    name: androidx.compose.runtime.MutableState<String>,
    members: androidx.compose.runtime.MutableState<List<String>>,
    profile: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.GroupThreadResponse?>,
    canSpeak: androidx.compose.runtime.MutableState<Boolean>,
    muteAll: androidx.compose.runtime.MutableState<Boolean>,
    myMutedUntil: androidx.compose.runtime.MutableLongState,
    myRole: androidx.compose.runtime.MutableState<String>,
    memberMeta: androidx.compose.runtime.MutableState<List<com.brarorex.quanshe.data.model.GroupMemberMeta>>,
    loading: androidx.compose.runtime.MutableState<Boolean>,
    sending: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Suspends until groupSend returns, and the picked set becomes a list in its iteration order.
    val r = repository.groupSend(
        gid,
        finalText,
        atPicked.value.toList(),
    )
    r.onSuccess {
        input.value = ""
        replyTargetG.value = null
        atPicked.value = emptySet()
        // The draft key is grp_ plus the gid in the drafts preferences file, where mode 0 is
        // private, and apply writes asynchronously.
        ctx.getSharedPreferences("drafts", 0).edit().remove("grp_$gid").apply()
        reloadGroupThread(
            scope, repository, gid, messages, name, members,
            profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta,
            loading,
        )
    }.onFailure {
        // Falls back to a fixed text when the exception has no message.
        Toast.makeText(ctx, it.message ?: "发送失败", Toast.LENGTH_SHORT).show()
    }
    sending.value = false
}
