/*
 * Buys one chat ticket. On success it reloads both the ticket info and peer's ice view; on failure
 * it shows errMsg's text. ticketBusy is cleared after either outcome.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DmIceView
import com.brarorex.quanshe.data.model.DmTicketInfo
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun buyTicket(repo: AppRepository, ctx: Context, scope: CoroutineScope, ticketInfo: MutableState<DmTicketInfo?>, peer: String, iceView: MutableState<DmIceView?>, ticketBusy: MutableState<Boolean>) {
    // The quantity is fixed at 1, so each call buys a single ticket.
    val res = repo.dmTicketBuy(1)
    res.onSuccess {
        // If the response's bought is null, the message falls back to 1, which matches the
        // quantity requested above.
        android.widget.Toast.makeText(ctx, "已买到 ${it.bought ?: 1} 张聊天门票，直接发消息即可再聊 1 位", android.widget.Toast.LENGTH_SHORT).show()
        scope.refreshTicket(repo, ticketInfo)
        // The two refreshes write to separate states: ticketInfo first, then iceView for the
        // current peer.
        scope.refreshIce(repo, peer, iceView)
    }.onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
    ticketBusy.value = false
}
