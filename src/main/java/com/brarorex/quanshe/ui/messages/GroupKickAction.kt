/*
 * Kicks one member out of a group as a no-argument callback. Invoking it marks busy and calls the
 * repository in a coroutine. On success it clears the chosen member and reloads the thread state.
 * On failure it toasts the error message, or 操作失败 when there is none.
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
 * gid and n are fixed per instance, so each callback acts on one member of one group.
 */
internal class GroupKickAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val gid: String,
    private val n: String,
    private val ctx: Context,
    private val actOn: MutableState<String?>,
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
            // Set before launch, so busy is already true when invoke returns.
            busy.value = true
            scope.launch {
                repo.groupKick(gid, n)
                    .onSuccess {
                        actOn.value = null
                        reloadGroupThread(scope, repo, gid, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading)
                    }
                    .onFailure { Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show() }
                // Reached after either result branch, so busy is cleared on success and failure
                // alike.
                busy.value = false
            }
        }
    }
