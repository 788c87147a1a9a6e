/*
 * Adapts onTaskAction into a two-argument callback for task cards. Scope, repository, peer,
 * context and screen state are captured once, so a card passes only the message and action string.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmIceView
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

// task-card onAction
class TaskActionHandler(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val peer: String,
    private val messages: MutableState<List<DmMessage>>,
    private val peerLevel: MutableState<LevelBadge?>,
    private val absCtrl: MutableState<Boolean>,
    private val iceView: MutableState<DmIceView?>,
    private val loading: MutableState<Boolean>,
    private val ctx: Context,
    private val taskDoneText: MutableState<String?>,
    private val taskDoneImg: MutableState<String?>,
    private val taskDoneTarget: MutableState<DmMessage?>
) : (DmMessage, String) -> Unit {
    override fun invoke(tm: DmMessage, ta: String) {
        // Forwards the same MutableState instances rather than their values, so any writes
        // onTaskAction makes appear directly in the screen's state.
        onTaskAction(scope, repo, peer, messages, peerLevel, absCtrl, iceView, loading, ctx, taskDoneText, taskDoneImg, taskDoneTarget, tm, ta)
    }
}
