/*
 * Binds the "bond" tier to a callable object. It holds references to the caller's Compose state
 * holders, repository, peer id and context. Each call forwards all of them, plus the tier string,
 * to threadViewDrawTask.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmIceView
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.model.DmTask
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

/** 抽 bond 档任务。 */
internal class DrawTaskBond(
    private val scope: CoroutineScope,
    private val taskBusy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val peer: String,
    private val taskDrawn: MutableState<DmTask?>,
    private val taskLeftCount: MutableState<Int?>,
    private val showTaskTier: MutableState<Boolean>,
    private val messages: MutableState<List<DmMessage>>,
    private val peerLevel: MutableState<LevelBadge?>,
    private val absCtrl: MutableState<Boolean>,
    private val iceView: MutableState<DmIceView?>,
    private val loading: MutableState<Boolean>,
    private val ctx: Context,
) : () -> Unit {
    /**
     * Running the object as a plain () -> Unit callback does exactly what drawBond does.
     */
    override fun invoke() { drawBond() }
    fun drawBond() {
        // Argument order must match threadViewDrawTask's parameters. Only the trailing tier string
        // differs from the other draw classes.
        threadViewDrawTask(
            scope, taskBusy, repo, peer,
            taskDrawn, taskLeftCount, showTaskTier,
            messages, peerLevel, absCtrl, iceView, loading, ctx, "bond"
        )
    }
}
