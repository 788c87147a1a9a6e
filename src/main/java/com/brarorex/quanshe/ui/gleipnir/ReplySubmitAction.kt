/*
 * Starts a reply submission. It turns the shared sending flag on right away, then runs sendReply
 * in the given coroutine scope to upload the picks and deliver the reply.
 */
package com.brarorex.quanshe.ui.gleipnir

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReplySubmitAction(
    private val scope: CoroutineScope,
    private val sending: MutableState<Boolean>,
    private val picked: SnapshotStateList<Uri>,
    private val ctx: Context,
    private val repo: AppRepository,
    private val onReply: (String, List<Map<String, String>>) -> Unit,
    private val replyText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The flag is set before the launch so the UI shows sending at once; sendReply turns it
        // off only after onReply has run.
        sending.value = true
        scope.launch { sendReply(picked, ctx, repo, onReply, replyText, sending) }
    }
}
