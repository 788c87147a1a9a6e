/*
 * Builds a click handler that flips a group member's admin flag through the repository, then on
 * success clears actOn and reloads every thread state holder through reloadGroupThread. Nothing
 * runs until the handler is invoked; busy is set at once and cleared after the request settles,
 * and failures surface as a toast.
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
internal fun groupAdminLaunch(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    repo: AppRepository,
    gid: String,
    n: String,
    isAdm: Boolean,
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
    ctx: Context,
): () -> Unit = {
        busy.value = true
        scope.launch {
            // Sends the negation of isAdm, so isAdm true sends false and false sends true; the
            // returned Result picks the branch.
            repo.groupAdmin(gid, n, !isAdm).onSuccess {
                actOn.value = null
                reloadGroupThread(
                    scope, repo, gid, messages, name, members, profile, canSpeak,
                    muteAll, myMutedUntil, myRole, memberMeta, loading,
                )
            }.onFailure { e ->
                Toast.makeText(ctx, e.message ?: "操作失败", Toast.LENGTH_SHORT).show()
            }
            // Runs after either branch, so a failed call also clears busy.
            busy.value = false
        }
}
