/*
 * Buys one direct-message ticket on a coroutine, shows a toast with the result and refreshes the
 * shared ticket info on success. Before launch the quota view is hidden and ticketBusy is raised;
 * ticketBusy drops after either outcome.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DmTicketInfo
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 购买 1 次私聊额度，成功后刷新额度信息
internal class TicketBuyClick(
    private val scope: CoroutineScope,
    private val showQuota: MutableState<Boolean>,
    private val ticketBusy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val ctx: Context,
    private val ticketInfo: MutableState<DmTicketInfo?>,
) : () -> Unit {
    override fun invoke() {
        showQuota.value = false
        ticketBusy.value = true
        scope.launch {
            repo.dmTicketBuy(1)
                .onSuccess {
                    // If the response has no bought count, the message falls back to 1, the amount
                    // requested above.
                    Toast.makeText(
                        ctx,
                        "已购买 ${it.bought ?: 1} 次私聊额度，直接发消息即可再聊 1 位",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The refresh runs only on success, so a failed purchase leaves ticketInfo
                    // unchanged here.
                    scope.refreshTicket(repo, ticketInfo)
                }
                .onFailure { Toast.makeText(ctx, it.errMsg(), Toast.LENGTH_SHORT).show() }
            ticketBusy.value = false
        }
    }
}
