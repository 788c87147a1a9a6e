/*
 * Performs one follow toggle for anon: calls the repository action chosen by friendState, re-reads
 * the relation on success, toasts on failure, then clears busy.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

internal class FollowToggleTask(
    private val repo: AppRepository,
    private val anon: String,
    private val friendState: MutableState<String>,
    private val following: MutableState<Boolean>,
    private val ctx: Context,
    private val busy: MutableState<Boolean>,
) {
    suspend fun run() {
        // A pending follower is accepted, an existing relation is removed, anything else is followed.
        val o = when (readFriendState(friendState)) {
            "follower" -> repo.friendAccept(anon)
            "friend" -> repo.friendRemove(anon)
            "following" -> repo.friendRemove(anon)
            else -> repo.follow(anon)
        }
        // After success both flags are re-fetched from the repository instead of being derived
        // from the action taken.
        if (o.isSuccess) {
            val r = repo.friendState(anon).getOrNull()
            // A failed lookup resets friendState to none, so the next press would call follow.
            writeFriendState(friendState, r?.state ?: "none")
            val fl = repo.followState(anon).getOrNull()
            writeFollowing(following, fl?.following == true)
        }
        o.exceptionOrNull()?.let { Toast.makeText(ctx, it.message ?: "操作失败", Toast.LENGTH_SHORT).show() }
        setBusy(busy, false)
    }
}
