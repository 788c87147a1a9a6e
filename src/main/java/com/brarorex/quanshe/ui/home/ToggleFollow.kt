/*
 * Follows or unfollows a nick through AppRepository and keeps local state in line with the
 * outcome. toggleFollow reverts a change the caller has already made to followedNicks when the
 * request fails; ToggleFollow launches its request in the given scope, with busy blocking repeat
 * taps until that request finishes.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun toggleFollow(
    repo: AppRepository,
    was: Boolean,
    nick: String,
    followedNicks: MutableState<Set<String>>
) {
    val toggled = if (was) repo.unfollow(nick) else repo.follow(nick)
    // Undo the optimistic follow state when the request fails.
    if (toggled.isFailure) {
        // If was is true the nick was taken out of the set beforehand, so on failure it is added
        // back; otherwise it is removed again.
        followedNicks.value = if (was) followedNicks.value + nick
        else followedNicks.value - nick
    }
}

// 关注 / 取关；请求进行中时忽略重复点击
internal class ToggleFollow(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val anon: String,
    private val following: MutableState<Boolean>,
    private val ctx: Context
) : () -> Unit {
    public override operator fun invoke() {
        if (busy.value) return
        busy.value = true
        scope.launch {
            val r = if (following.value) repo.unfollow(anon) else repo.follow(anon)
            // A null following field in the reply is treated as not following.
            r.onSuccess { following.value = it.following == true }
                .onFailure { Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show() }
            busy.value = false
        }
    }
}
