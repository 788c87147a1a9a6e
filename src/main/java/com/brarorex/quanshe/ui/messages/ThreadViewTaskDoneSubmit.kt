/*
 * Confirm callback for the task-done dialog. It holds the screen state that submitTaskDone takes
 * and forwards all of it on each invoke, so the dialog only needs a no-argument lambda. It does no
 * work of its own beyond this forwarding.
 */
package com.brarorex.quanshe.ui.messages

// 任务完成弹窗确认：交给 submitTaskDone 提交
internal class ThreadViewTaskDoneSubmit(
    private val ctx: android.content.Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val taskDoneTarget: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.DmMessage?>,
    private val taskBusy: androidx.compose.runtime.MutableState<Boolean>,
    private val taskDoneText: androidx.compose.runtime.MutableState<String?>,
    private val taskDoneImg: androidx.compose.runtime.MutableState<String?>,
    private val repo: com.brarorex.quanshe.data.repository.AppRepository,
    private val peer: String,
    private val messages: androidx.compose.runtime.MutableState<List<com.brarorex.quanshe.data.model.DmMessage>>,
    private val peerLevel: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.LevelBadge?>,
    private val absCtrl: androidx.compose.runtime.MutableState<Boolean>,
    private val iceView: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.DmIceView?>,
    private val loading: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
    // Arguments go out in constructor order. A change to submitTaskDone's parameter list must be
    // matched here, or same-typed states such as taskDoneText and taskDoneImg could be silently
    // swapped.
    submitTaskDone(ctx, scope, taskDoneTarget, taskBusy, taskDoneText, taskDoneImg, repo, peer, messages, peerLevel, absCtrl, iceView, loading)

}

}
