/*
 * Decides what a tap on a DM bubble does from the message type. Burned or url-less flash images
 * with an id become rewTarget. Viewable flash images are requested from the server, and any other
 * type is ignored.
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

// message-bubble tap dispatch
class MessageTapAction(
    private val m: DmMessage,
    private val scope: CoroutineScope,
    private val rewTarget: MutableState<DmMessage?>,
    private val repo: AppRepository,
    private val peer: String,
    private val flashCountdown: MutableState<Boolean>,
    private val flashViewing: MutableState<DmMessage?>,
    private val ctx: Context,
    private val showFlashPaywall: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val t = m.type

        // Order matters: a flash message with a blank url is caught here before it can reach the
        // server request.
        when {
            // 已焚毁的闪图，或没有 url 的闪图
            t == "flash_gone" || (t == "flash" && m.url.isNullOrBlank()) -> {
                if (!m.id.isNullOrBlank()) rewTarget.value = m
            }

            // 阅后即焚：向服务端请求查看
            t == "flash" && !m.id.isNullOrBlank() -> scope.launch {
                // On success, the countdown runs unless burned is exactly false, so a null burned
                // still counts down. A 402 raises the paywall and other failures show a toast.
                repo.dmFlashView(peer, m.id.orEmpty()).onSuccess { r ->
                        flashCountdown.value = r.burned != false; flashViewing.value = m }.onFailure { e ->
                        // 402：弹付费弹窗
                        if (e is HttpException && e.code() == 402) showFlashPaywall.value = true
                        else Toast.makeText(ctx, "闪图打开失败", Toast.LENGTH_SHORT).show()
                    }
            }
            else -> {}
        }
    }
}
