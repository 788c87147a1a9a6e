/*
 * Handles a send press. It stops unless a gift with an id is picked, then sets busy. In a
 * coroutine it sends either to the post given by pid or to a recipient: the given one, or else the
 * typed one. Every outcome shows a toast and clears busy, and only success goes on to call onSent
 * and then onDismiss.
 */
package com.brarorex.quanshe.ui.gifts

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.GiftItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Sends the picked gift: to the post when [pid] is set, otherwise to the given or typed recipient. */
internal class GiftSendClick(
    private val scope: CoroutineScope,
    private val picked: MutableState<GiftItem?>,
    private val busy: MutableState<Boolean>,
    private val pid: String?,
    private val repo: AppRepository,
    private val to: String?,
    private val ctx: Context,
    private val note: MutableState<String>,
    private val target: MutableState<String>,
    private val onSent: (() -> Unit)?,
    private val onDismiss: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        // Returning here leaves busy untouched, so the button stays usable.
        val g = picked.value ?: return
        val gid = g.id ?: return
        // Busy is set before launching, so the label changes at once; each exit path of the
        // coroutine resets it.
        busy.value = true
        scope.launch {
            // A non-null pid takes precedence, and to and target are then ignored.
            val result = if (pid != null) {
                repo.giftSendPost(pid, gid, note.value.trim())
            } else {
                // An explicit to wins over the typed field; to = null with target " abc " gives
                // "abc".
                val recipient = (to ?: target.value).trim()
                // A whitespace-only entry counts as blank and is rejected before any network call.
                if (recipient.isBlank()) {
                    Toast.makeText(ctx, "\u8bf7\u586b\u5199\u8981\u9001\u7ed9\u8c01", Toast.LENGTH_SHORT).show()
                    busy.value = false
                    return@launch
                }
                repo.giftSend(recipient, gid, note.value.trim())
            }
            // The success toast names the gift captured before launching, which is the one sent.
            result.fold(
                onSuccess = {
                    Toast.makeText(ctx, "\u5df2\u9001\u51fa ${g.name}", Toast.LENGTH_SHORT).show()
                    busy.value = false
                    onSent?.invoke()
                    onDismiss()
                },
                onFailure = {
                    Toast.makeText(ctx, errMsg(it).ifBlank { "\u9001\u793c\u5931\u8d25" }, Toast.LENGTH_SHORT).show()
                    busy.value = false
                },
            )
        }
    }
}
