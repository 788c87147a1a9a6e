/*
 * Handles opening a flash message: expired ones only set rewTargetG, while live ones are viewed
 * through the repository in a launched coroutine. On success the coroutine sets the countdown flag
 * and the viewing message; on failure it reports the error.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.launch

internal class FlashOpenAction(
  private val m: com.brarorex.quanshe.data.model.GroupMessage,
  private val scope: kotlinx.coroutines.CoroutineScope,
  private val rewTargetG: MutableState<com.brarorex.quanshe.data.model.GroupMessage?>,
  private val repo: com.brarorex.quanshe.data.repository.AppRepository,
  private val gid: String,
  private val flashCountdown: MutableState<Boolean>,
  private val flashViewing: MutableState<com.brarorex.quanshe.data.model.GroupMessage?>,
  private val ctx: Context,
  private val showFlashPaywallG: MutableState<Boolean>
) : () -> Unit {
  override fun invoke() {
    if (m.type == "flash_gone" || (m.type == "flash" && m.url.isNullOrBlank())) {
      if (!m.id.isNullOrBlank()) rewTargetG.value = m  // 已失效的闪图
      return
    }
    // Other types and flashes without an id are ignored, so past here m is a flash with a url.
    if (m.type != "flash" || m.id.isNullOrBlank()) return
    scope.launch {
      repo.groupFlashView(gid, m.id ?: "").onSuccess { v ->
        flashCountdown.value = (v.burned != false)  // 仅 burned 为 false 时不倒计时,null 视为需倒计时
        flashViewing.value = m
      }.onFailure {
        // A 402 HTTP response sets the paywall flag, and any other failure shows a short toast.
        if (it is retrofit2.HttpException && it.code() == 402) showFlashPaywallG.value = true
        else Toast.makeText(ctx, "闪图打开失败", Toast.LENGTH_SHORT).show()
      }
    }
  }
}
