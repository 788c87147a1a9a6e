/*
 * Declines the icebreaker offered by peer. On success it reports the returned amount and reloads
 * iceView; on failure it shows errMsg's text. iceBusy is cleared afterwards in both cases.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DmIceView
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun declineIce(repo: AppRepository, peer: String, ctx: Context, scope: CoroutineScope, iceView: MutableState<DmIceView?>, iceBusy: MutableState<Boolean>) {
    val res = repo.dmIceDecline(peer)
    res.onSuccess {
        // $it is the success value of dmIceDecline, shown as the amount of stardust returned to
        // the peer.
        android.widget.Toast.makeText(ctx, "已退回 $it 星尘给对方", android.widget.Toast.LENGTH_SHORT).show()
        scope.refreshIce(repo, peer, iceView)
    }.onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
    // Runs after both outcomes of the Result, which re-enables the icebreaker controls.
    iceBusy.value = false
}
