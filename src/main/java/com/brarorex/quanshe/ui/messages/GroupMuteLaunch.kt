/*
 * Builds a click handler that asks the repository to apply a mute of min for a group member and
 * reports the outcome by toast. On success it shows the toast, then clears actOn, then calls
 * reloadGroupThread so the messages, members, profile, member metadata and the speaking and mute
 * state holders are fetched again. busy is raised as soon as the handler runs and lowered after
 * either outcome.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GroupMemberMeta
import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.data.model.GroupThreadResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("LongParameterList", "FunctionName")
internal fun groupMuteLaunch(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    repo: AppRepository,
    gid: String,
    n: String,
    min: Int,
    ctx: Context,
    actOn: MutableState<String?>,
    messages: MutableState<List<GroupMessage>>,
    name: MutableState<String>,
    members: MutableState<List<String>>,
    profile: MutableState<GroupThreadResponse?>,
    canSpeak: MutableState<Boolean>,
    muteAll: MutableState<Boolean>,
    myMutedUntil: MutableLongState,
    myRole: MutableState<String>,
    memberMeta: MutableState<List<GroupMemberMeta>>,
    loading: MutableState<Boolean>,
): () -> Unit = {
    busy.value = true
    scope.launch {
        repo.groupMute(gid, n, min).onSuccess {
            // min 0 selects the unmute text, and any other value selects the mute text.
            Toast.makeText(
                ctx,
                if (min == 0) "已解除禁言" else "已禁言",
                Toast.LENGTH_SHORT
            ).show()
            actOn.value = null
            reloadGroupThread(
                scope,
                repo,
                gid,
                messages,
                name,
                members,
                profile,
                canSpeak,
                muteAll,
                myMutedUntil,
                myRole,
                memberMeta,
                loading
            )
        }.onFailure {
            // Falls back to a fixed text when the exception has no message.
            Toast.makeText(
                ctx,
                it.message ?: "操作失败",
                Toast.LENGTH_SHORT
            ).show()
        }
        // Reached after either branch, so a failed request still releases busy.
        busy.value = false
    }
}
