/*
 * Confirm handler for a group edit: it snapshots the typed text and mode, closes the editor, sets
 * busy, then launches groupUpdateAction, which clears busy when the request ends.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GroupEditConfirm(
    private val mode: String,
    private val scope: CoroutineScope,
    private val editText: MutableState<String>,
    private val editing: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val gid: String,
    private val onChanged: () -> Unit,
    private val ctx: Context,
) : Function0<Unit> {
    override fun invoke() {
        // Captured now so the coroutine sends the text as it was at confirm time.
        val v = editText.value
        val m = mode
        editing.value = null
        busy.value = true
        scope.launch { groupUpdateAction(m, repo, gid, v, onChanged, ctx, busy) }
    }
}
