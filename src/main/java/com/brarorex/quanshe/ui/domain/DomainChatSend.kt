/*
 * Sends text into the open domain conversation as a one-argument callback. It reads the
 * conversation id from shared state and closes the emoji panel. It then sends in the given scope.
 * An accepted reply reloads the domain home with the same shared states, and any other outcome
 * shows a long toast.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.DomainSummary
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DomainChatSend(
    private val scope: CoroutineScope,
    private val chatCid: MutableState<String?>,
    private val showEmoji: MutableState<Boolean>,
    private val repo: AppRepository,
    private val did: String?,
    private val ctx: Context,
    private val onBack: () -> Unit,
    private val me: String?,
    private val gate: MutableState<Boolean>,
    private val pending: MutableState<Boolean>,
    private val dom: MutableState<DomainSummary?>,
    private val showTerritoryAlert: MutableState<Boolean>,
    private val chatPosts: MutableState<List<DomainPost>>,
) : (String) -> Unit {
    override fun invoke(t: String) {
        val cid = chatCid.value
        // The emoji panel closes even when no conversation is open.
        showEmoji.value = false
        if (cid == null) return
        scope.launch {
            val r = repo.chatSendText(
                domainId = did ?: return@launch,
                conversationId = cid,
                text = t,
            )
            val data = r.getOrNull()
            // Success needs a successful call, a body, and ok explicitly true, so a null ok counts
            // as failure.
            if (r.isSuccess && data != null && data.ok == true) {
                reloadDomainHome(scope, repo, did, ctx, onBack, me, gate, pending, dom, showTerritoryAlert, chatCid, chatPosts)
            } else {
                // The server's message takes priority over the generic failMsg text.
                val msg = data?.msg ?: failMsg(r)
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show()
            }
        }
    }
}
