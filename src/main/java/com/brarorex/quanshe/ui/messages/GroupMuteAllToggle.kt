/*
 * Switch handler that sets busy before launching groupMuteAllAction in scope; busy stays true
 * until that coroutine finishes and clears it.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GroupMuteAllToggle(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val gid: String,
    private val onChanged: () -> Unit,
    private val ctx: Context,
) : Function1<Boolean, Unit> {
    override fun invoke(v: Boolean) {
        // Set synchronously so the UI shows the pending call before the coroutine starts.
        busy.value = true
        scope.launch { groupMuteAllAction(repo, gid, v, onChanged, ctx, busy) }
    }
}
