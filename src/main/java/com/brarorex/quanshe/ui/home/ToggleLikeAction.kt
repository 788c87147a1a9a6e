/*
 * Toggles the like on an id and forwards the returned state to onBump. Failures only show a toast.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.repository.AppRepository

/** 点赞 / 取消点赞。 */
suspend fun toggleLikeAction(
    repo: AppRepository,
    id: String,
    onBump: (Boolean, Int) -> Unit,
    ctx: Context,
) {
    repo.likeToggle(id)
        .onSuccess {
            // Missing liked or likes fields fall back to false and 0, so onBump always receives
            // concrete values.
            val liked = it.liked ?: false
            val likes = it.likes ?: 0
            onBump(liked, likes)
        }
        .onFailure { e ->
            Toast.makeText(ctx, e.message ?: "操作失败", Toast.LENGTH_SHORT).show()
        }
}
