/*
 * Handles a tap on recall for one group message. It marks the action busy, then launches a
 * coroutine that calls either the flash or the normal recall endpoint. On success it clears the
 * recall target and reloads the whole thread into the shared state holders. On failure it shows a
 * toast. In both cases it clears the busy flag at the end. Most constructor states are only
 * forwarded to reloadGroupThread so that a reload can refresh every part of the thread view.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.ApiResp
import com.brarorex.quanshe.data.model.GroupMemberMeta
import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.data.model.GroupThreadResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RecallClickHandler(
    private val scope: CoroutineScope,
    private val recallBusy: MutableState<Boolean>,
    private val isFlash: Boolean,
    private val repo: AppRepository,
    private val gid: String,
    private val m: GroupMessage,
    private val recallTarget: MutableState<GroupMessage?>,
    private val messages: MutableState<List<GroupMessage>>,
    private val name: MutableState<String>,
    private val members: MutableState<List<String>>,
    private val profile: MutableState<GroupThreadResponse?>,
    private val canSpeak: MutableState<Boolean>,
    private val muteAll: MutableState<Boolean>,
    private val myMutedUntil: MutableLongState,
    private val myRole: MutableState<String>,
    private val memberMeta: MutableState<List<GroupMemberMeta>>,
    private val loading: MutableState<Boolean>,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        // This is set before the coroutine starts, so the label dims on the same frame as the tap.
        recallBusy.value = true
        scope.launch {
            // A null message id is sent as an empty string; the recall is still attempted.
            val mid = m.id.orEmpty()
            // isFlash chooses which endpoint is called; both return the same Result type.
            val rr : Result<ApiResp> = if (isFlash) repo.groupFlashRecall(gid, mid) else repo.groupRecall(gid, mid)
            if (rr.isSuccess) {
                // Clearing the target before reloading dismisses whatever recall UI is bound to
                // it.
                recallTarget.value = null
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
            }
            // This runs only for a failed result; an exception without a message falls back to a
            // fixed text.
            rr.exceptionOrNull()?.let {
                Toast.makeText(ctx, it.message ?: "撤回失败", Toast.LENGTH_SHORT).show()
            }
            // This line is reached after both success and failure, so the label returns to its
            // normal color.
            recallBusy.value = false
        }
    }

}
