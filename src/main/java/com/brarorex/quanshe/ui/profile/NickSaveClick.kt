/*
 * Checks a nickname draft on click and, if it passes, starts the rename in a coroutine. The draft,
 * error, busy and dialog flags are shared MutableStates, so the caller's UI reacts to each change.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NickSaveClick(
    private val scope: CoroutineScope,
    private val draftNick: MutableState<String>,
    private val nickErr: MutableState<String?>,
    private val me: MutableState<MeResponse?>,
    private val nickBusy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val ctx: Context,
    private val showEdit: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Trimming makes an all-space draft count as empty, and " Bob " is compared and sent as
        // "Bob".
        val t = draftNick.value.trim()
        if (t.isEmpty()) {
            nickErr.value = "新昵称不能为空"
            return
        }
        // A draft equal to the current nickname is rejected without sending a request.
        val cur = me.value?.nick
        if (t == cur) {
            nickErr.value = "和现在的昵称一样"
            return
        }
        // The error is cleared and busy is set before launch, so the label and dismiss guard
        // switch at once.
        nickErr.value = null
        nickBusy.value = true
        scope.launch { renameAction(repo, t, ctx, me, showEdit, nickErr, nickBusy) }
    }
}
