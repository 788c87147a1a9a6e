/*
 * Fetches group threads, ice-breaker views and chat-ticket info through AppRepository and copies
 * the results into Compose states that the caller owns. Each fetch runs in a coroutine launched on
 * the given scope, so the functions return before any state changes, and callers must observe the
 * states rather than wait on the call. A failed fetch writes no data state, only the loading flag
 * where one is passed. The two toast functions show their text for the short duration.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmIceView
import com.brarorex.quanshe.data.model.DmTicketInfo
import com.brarorex.quanshe.data.model.GroupMemberMeta
import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.data.model.GroupThreadResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Messages screen helpers shared by the group-thread, ice-breaker and ticket pieces.

/** Reloads group gid into the thread states; a failed load leaves them as they were. */
internal fun reloadGroupThread(
    scope: CoroutineScope,
    repo: AppRepository,
    gid: String,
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
) {
    scope.launch {
        repo.groupThread(gid).onSuccess { r ->
            profile.value = r
            // Null lists and a null name from the server become empty values, so readers of these
            // states never see null; the flags and myMutedUntil are copied as given.
            messages.value = r.messages ?: emptyList()
            name.value = r.name ?: ""
            members.value = r.members ?: emptyList()
            canSpeak.value = r.canSpeak
            muteAll.value = r.muteAll
            myMutedUntil.longValue = r.myMutedUntil
            myRole.value = r.role ?: ""
            memberMeta.value = r.memberMeta ?: emptyList()
        }
        // Runs after the success branch and after a failure alike, so a spinner bound to loading
        // stops once the request has ended either way.
        loading.value = false
    }
}

/** Reloads the ice-breaker view for peer; on failure the previous view stays. */
internal fun CoroutineScope.refreshIce(repo: AppRepository, peer: String, iceView: MutableState<DmIceView?>) {
    launch {
        // The new view is built from the response's fields by position, so the argument order must
        // follow DmIceView's constructor; two same-typed fields out of order would be swapped with
        // no compile error.
        repo.dmIceView(peer).onSuccess { r ->
            iceView.value = DmIceView(
                r.mutual, r.unlimited, r.limit, r.used, r.needIce, r.cost, r.dust,
                r.affordable, r.sent, r.recv, r.recvFrom,
            )
        }
    }
}

/** Reloads the chat-ticket info; on failure the previous info stays. */
internal fun CoroutineScope.refreshTicket(repo: AppRepository, ticketInfo: MutableState<DmTicketInfo?>) {
    // Unlike refreshIce, this stores the response object itself.
    launch { repo.dmTicketInfo().onSuccess { ticketInfo.value = it } }
}

internal fun showToast(ctx: Context, msg: String) {
    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
}

internal fun showGroupProfileDialogToast(ctx: Context, msg: String) {
    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
}
