/*
 * Accepts the icebreaker offered by peer. On success it shows a toast and reloads the shared
 * iceView; on failure it shows the text errMsg builds from the error. iceBusy is cleared at the
 * end in both cases.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DmIceView
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun acceptIce(repo: AppRepository, peer: String, ctx: Context, scope: CoroutineScope, iceView: MutableState<DmIceView?>, iceBusy: MutableState<Boolean>) {
    val res = repo.dmIceAccept(peer)
    res.onSuccess {
        android.widget.Toast.makeText(ctx, "已收下破冰礼，星尘到账", android.widget.Toast.LENGTH_SHORT).show()
        // Reloads iceView for the same peer, so the screen picks up the accepted state.
        scope.refreshIce(repo, peer, iceView)
    }.onFailure { Toast.makeText(ctx, errMsg(it), Toast.LENGTH_SHORT).show() }
    iceBusy.value = false
}
