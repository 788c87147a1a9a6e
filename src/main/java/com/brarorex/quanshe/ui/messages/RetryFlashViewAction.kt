/*
 * Click handler for retrying a flash message. It drops the current rewTarget and launches
 * retryFlashView in the given scope, passing along all the state it captured.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RetryFlashViewAction(
    private val rt: DmMessage,
    private val scope: CoroutineScope,
    private val rewTarget: MutableState<DmMessage?>,
    private val repo: AppRepository,
    private val peer: String,
    private val ctx: Context,
    private val flashCountdown: MutableState<Boolean>,
    private val flashViewing: MutableState<DmMessage?>,
    private val showFlashPaywall: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // A message without an id can't be fetched, so the handler returns without clearing
        // rewTarget or launching anything.
        val rid = rt.id ?: return
        // clear the target and fetch again
        rewTarget.value = null
        scope.launch {
            retryFlashView(repo, peer, rid, ctx, rt, flashCountdown, flashViewing, showFlashPaywall)
        }
    }

}
