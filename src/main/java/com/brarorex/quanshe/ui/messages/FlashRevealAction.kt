/*
 * Callback that asks the repository to view a group flash image again and routes the outcome into
 * UI state. Invoking it clears the rewTargetG selection and then launches a coroutine in the given
 * scope that calls groupFlashView. A non-blank URL starts the countdown and shows a flash-typed
 * copy of the message. A blank URL, or any failure other than HTTP 402, shows a toast. A 402 opens
 * the paywall instead.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.GroupMessage
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import retrofit2.HttpException

internal class FlashRevealAction(
    private val rt: GroupMessage,
    private val scope: CoroutineScope,
    private val rewTargetG: MutableState<GroupMessage?>,
    private val repo: AppRepository,
    private val gid: String,
    private val ctx: Context,
    private val flashCountdown: MutableState<Boolean>,
    private val flashViewing: MutableState<GroupMessage?>,
    private val showFlashPaywallG: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With no message id there is nothing to request, so the selection is left as it is.
        val mid = rt.id ?: return
        rewTargetG.value = null
        scope.launch {
            val once = repo.groupFlashView(gid, mid, true)
            once.onSuccess { r ->
                if (!r.url.isNullOrBlank()) {
                    flashCountdown.value = true
                    flashViewing.value = rt.copy(type = "flash", url = r.url)
                } else {
                    Toast
                        .makeText(
                            ctx,
                            "闪图已不存在",
                            Toast.LENGTH_SHORT,
                        ).show()
                }
            }
            once.onFailure { e ->
                if (e is HttpException && e.code() == 402) {
                    showFlashPaywallG.value = true
                } else {
                    Toast
                        .makeText(ctx, "再看一次失败", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }
}
