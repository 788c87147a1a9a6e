/*
 * Asks the repository to unlock a paid post, then reports the result in a toast and an analytics
 * event, and refreshes on success.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.Track
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun tbRowUnlock(
    repo: AppRepository,
    pid: String,
    ctx: Context,
    post: Post,
    onPaidRefresh: () -> Unit,
    unlocking: MutableState<Boolean>,
) {
    repo.paidUnlock(pid)
        .onSuccess { r ->
            if (r.ok == false) {
                Toast.makeText(ctx, r.tip ?: "解锁失败", Toast.LENGTH_LONG).show()
                // The reason is cut to 40 characters, and a missing tip logs an empty string.
                Track.log("post_unlock_fail", "reason" to (r.tip ?: "").take(40))
            } else {
                Toast.makeText(ctx, r.tip ?: "已解锁", Toast.LENGTH_SHORT).show()
                Track.log("post_unlock_ok", "price" to (post.price ?: 0))
                onPaidRefresh()
            }
        }
        .onFailure { e ->
            Toast.makeText(
                ctx,
                e.errMsg().ifBlank { null } ?: "解锁失败，稍后再试",
                Toast.LENGTH_LONG,
            ).show()
        }
    // Runs after either outcome, so the caller's in-progress flag is cleared even when the request
    // fails.
    unlocking.value = false
}
