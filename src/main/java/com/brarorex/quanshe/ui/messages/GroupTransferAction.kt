/*
 * Transfers group ownership to one member as a no-argument callback. Invoking it marks busy and
 * calls the repository in a coroutine. On success it toasts the new owner, clears the chosen
 * member, hides the member list and reloads the thread state. On failure it toasts the error
 * message. busy is cleared after either outcome.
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

/**
 * Takes the same state as GroupKickAction plus showMembers, which only this action closes.
 */
internal class GroupTransferAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val gid: String,
    private val n: String,
    private val ctx: Context,
    private val actOn: MutableState<String?>,
    private val showMembers: MutableState<Boolean>,
    private val messages: MutableState<List<GroupMessage>>,
    private val name: MutableState<String>,
    private val members: MutableState<List<String>>,
    private val profile: MutableState<GroupThreadResponse?>,
    private val canSpeak: MutableState<Boolean>,
    private val muteAll: MutableState<Boolean>,
    private val myMutedUntil: MutableLongState,
    private val myRole: MutableState<String>,
    private val memberMeta: MutableState<List<GroupMemberMeta>>,
    private val loading: MutableState<Boolean>
) : () -> Unit {
        override fun invoke() {
            busy.value = true
            scope.launch {
                repo.groupTransfer(gid, n)
                    .onSuccess {
                        Toast.makeText(ctx, "已把群转让给 $n", Toast.LENGTH_SHORT).show()
                        actOn.value = null
                        // Hides the member list, then passes every state holder to
                        // reloadGroupThread, the same call GroupKickAction makes on success.
                        showMembers.value = false; reloadGroupThread(scope, repo, gid, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading)
                    }
                    .onFailure { Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show() }
                // Runs after either branch, so busy is cleared on success and failure.
                busy.value = false
            }
        }
    }
