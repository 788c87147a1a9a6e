/*
 * Confirms an owner-side takedown of a post. It reads the chosen post id and reason from shared
 * Compose state and calls the repository in a coroutine. On success it clears the delete state,
 * marks the post dead in HomeFeedState, drops it from the local list and reloads the feed through
 * ReloadFeed. On failure it only releases the busy flag and shows the error. DeleteDismissAction
 * and the button label share delBusy.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.repository.AppRepository

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteConfirmAction(
    private val scope: CoroutineScope,
    private val delTargetPid: MutableState<String>,
    private val delReason: MutableState<String>,
    private val delBusy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val ctx: Context,
    private val posts: MutableState<List<Post>>,
    private val sortMode: MutableState<String>,
    private val onlyFollowing: MutableState<Boolean>,
    private val topic: MutableState<String>,
    private val error: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val refreshing: MutableState<Boolean>,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val pid = delTargetPid.value
        val reason = delReason.value.trim()
        // A whitespace-only reason trims to empty, so the tap does nothing; delBusy stops a second
        // tap from sending a duplicate request.
        if (pid.isBlank() || reason.isBlank() || delBusy.value) return
        // The flag is set before the coroutine starts, so an invoke that follows at once already
        // hits the guard.
        delBusy.value = true
        scope.launch {
            repo.ownerDeletePost(pid, reason).onSuccess {
                delBusy.value = false
                delTargetPid.value = ""
                delReason.value = ""
                Toast.makeText(ctx, "已下架，并已通知发帖人", Toast.LENGTH_SHORT).show()
                HomeFeedState.markDead(pid)
                // The post leaves the local list at once, before the reload returns fresh data.
                posts.value = posts.value.filter { x -> x.id != pid }
                ReloadFeed(scope, repo, sortMode, onlyFollowing, topic, posts, error, loading, refreshing).invoke()
            }.onFailure { e ->
                delBusy.value = false
                // If errMsg yields blank text, a fixed failure message is shown instead.
                Toast.makeText(ctx, e.errMsg().takeIf { s: String ->
                    s.isNotBlank()
                } ?: "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
