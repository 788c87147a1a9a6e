/*
 * Deletes a reply when invoked. It runs in a coroutine in the given scope and sends the post id
 * and the reply's id to the repository's delComment. A successful result passes the same scope,
 * repository, context and state holders on to reload. A failed result shows a short toast with the
 * error message, or a fixed fallback text if the message is null.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DetailComment
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PostDetailReplyDeleteAction(
    val scope: CoroutineScope,
    val repo: AppRepository,
    val pid: String,
    val k: DetailComment,
    val ctx: Context,
    val post: MutableState<DetailPost?>,
    val goneReason: MutableState<String?>,
    val error: MutableState<String?>,
    val errThrowable: MutableState<Throwable?>,
    val recorded: MutableState<Boolean>,
    val loading: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            // A reply whose id is null ends the coroutine at once, so nothing is sent and no toast
            // appears.
            val id = k.id ?: return@launch
            repo.delComment(pid, id)
                .onSuccess {
                    reload(
                        scope, repo, pid, ctx, post, goneReason,
                        error, errThrowable, recorded, loading,
                    )
                }
                .onFailure { Toast.makeText(ctx, it.message ?: "删除失败", Toast.LENGTH_SHORT).show() }
        }
    }
}
