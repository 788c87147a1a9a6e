/*
 * Sends the current chat draft as a post for the cid in chatCidState, and runs reloadDomainHome
 * when the post succeeds. The draft is its text, its picked attachments and an optional video. The
 * draft is copied and cleared before the coroutine starts, so the composer is empty while the
 * request is in flight. After a failure the draft is restored only if the user has typed and
 * picked nothing since.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SendChatAction(
    private val chatPicked: SnapshotStateList<String>,
    private val scope: CoroutineScope,
    private val chatCidState: MutableState<String?>,
    private val chatTextState: MutableState<String>,
    private val chatVideoState: MutableState<String?>,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val onBack: () -> Unit,
    private val me: String,
    private val gateState: MutableState<Boolean>,
    private val pendingState: MutableState<Boolean>,
    private val domState: MutableState<DomainSummary?>,
    private val showTerritoryAlertState: MutableState<Boolean>,
    private val chatPostsState: MutableState<List<DomainPost>>,
) : () -> Unit {
    override fun invoke() {
        // With no cid selected, nothing is sent and the draft stays as it is.
        val cid = chatCidState.value ?: return
        // Only the sent and restored text is trimmed; for example, "  hi " goes out as "hi", and a
        // failure restores "hi".
        val text = chatTextState.value.trim()
        // Copied first, because chatPicked.clear() below would otherwise empty the list that gets
        // sent and restored.
        val picked = chatPicked.toList()
        val video = chatVideoState.value
        chatTextState.value = ""
        chatPicked.clear()
        chatVideoState.value = null
        scope.launch {
            // A missing video is passed as an empty string rather than null.
            repo.domainPost(
                did,
                cid,
                text,
                picked,
                video ?: "",
            ).onSuccess {
                reloadDomainHome(
                    scope = scope,
                    repo = repo,
                    did = did,
                    ctx = ctx,
                    onBack = onBack,
                    me = me,
                    gateState = gateState,
                    pendingState = pendingState,
                    domState = domState,
                    showTerritoryAlertState = showTerritoryAlertState,
                    chatCidState = chatCidState,
                    chatPostsState = chatPostsState,
                )
            }.onFailure {
                // A failed send puts the draft back unless the user has started a new one.
                if (chatTextState.value.isEmpty() && chatPicked.isEmpty() && chatVideoState.value == null) {
                    chatTextState.value = text
                    chatPicked.addAll(picked)
                    chatVideoState.value = video
                }
            }
        }
    }
}
