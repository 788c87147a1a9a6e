/*
 * Handles the invite confirm click by sending the picked nicks to the group invite call for gid.
 * On success it closes the invite dialog, shows a toast and reloads the group thread into the
 * shared states passed in. The busy flag is shared with the button label and the dismiss action,
 * so the dialog can't be closed while the request runs.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.model.GroupMemberMeta
import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.data.model.GroupThreadResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.launch

internal class InviteClickAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val picked: androidx.compose.runtime.MutableState<Set<String>>,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val repo: AppRepository,
    private val gid: String,
    private val ctx: Context,
    private val showInvite: androidx.compose.runtime.MutableState<Boolean>,
    private val messages: androidx.compose.runtime.MutableState<List<GroupMessage>>,
    private val name: androidx.compose.runtime.MutableState<String>,
    private val members: androidx.compose.runtime.MutableState<List<String>>,
    private val profile: androidx.compose.runtime.MutableState<GroupThreadResponse?>,
    private val canSpeak: androidx.compose.runtime.MutableState<Boolean>,
    private val muteAll: androidx.compose.runtime.MutableState<Boolean>,
    private val myMutedUntil: androidx.compose.runtime.MutableLongState,
    private val myRole: androidx.compose.runtime.MutableState<String>,
    private val memberMeta: androidx.compose.runtime.MutableState<List<GroupMemberMeta>>,
    private val loading: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With nothing picked, no request is sent and busy stays false.
        if (picked.value.isEmpty()) return
        // Set before launching, so the label switches and dismissal is blocked at once.
        busy.value = true
        scope.launch {
            repo.groupInvite(gid, picked.value.toList())
                .onSuccess {
                    showInvite.value = false
                    // The count is read when the callback runs, so it reflects picked at that
                    // moment.
                    Toast.makeText(ctx, "已邀请 ${picked.value.size} 人", Toast.LENGTH_SHORT).show()
                    reloadGroupThread(scope, repo, gid, messages, name, members, profile, canSpeak, muteAll, myMutedUntil, myRole, memberMeta, loading)
                }
                .onFailure { Toast.makeText(ctx, it.message ?: "邀请失败", Toast.LENGTH_SHORT).show() }
            // Reset after either outcome so the button and dismissal work again.
            busy.value = false
        }
    }
}
