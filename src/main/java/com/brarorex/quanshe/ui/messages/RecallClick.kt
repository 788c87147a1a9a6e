/*
 * Recalls the chosen direct message through the repository on a coroutine and records the outcome
 * in shared state. The recalling flag is raised before launch and lowered after the result is
 * handled, and the recall target is cleared whether the call succeeded or failed.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

// 撤回成功：把本地消息标为 recalled=true
// 失败：403 表示超过 2 分钟窗口，给出提示
internal class RecallClick(
    private val tgt: DmMessage,
    private val scope: CoroutineScope,
    private val recalling: MutableState<Boolean>,
    private val repo: AppRepository,
    private val peer: String,
    private val messages: MutableState<List<DmMessage>>,
    private val ctx: Context,
    private val recallTarget: MutableState<DmMessage?>,
) : () -> Unit {
    override fun invoke() {
        // A message with no id cannot be recalled, so the click returns before any state changes.
        val id = tgt.id ?: return
        recalling.value = true
        scope.launch {
            repo.dmRecall(peer, id)
                .onSuccess {
                    // Assigns a new list so observers see a new value; only the message whose id
                    // matches gets recalled = true.
                    messages.value = messages.value.map { m ->
                        if (m.id == id) m.copy(recalled = true) else m
                    }
                }
                .onFailure {
                    val msg = if (it is HttpException && it.code() == 403)
                        "超过 2 分钟，无法撤回" else "撤回失败，请重试"
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
                }
            recalling.value = false
            recallTarget.value = null
        }
    }
}
