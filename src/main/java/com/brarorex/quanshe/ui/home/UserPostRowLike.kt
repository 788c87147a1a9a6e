/*
 * Toggles a post's like on the server from a click, then reports the returned liked flag and count
 * to onBump, or shows the error message as a toast.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast

import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UserPostRowLike(
    private val p: DetailPost,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val onBump: (Boolean, Int) -> Unit,
    private val ctx: Context,
) : () -> Unit {
    override operator fun invoke() {
        // Posts without an id are ignored, so no request is sent.
        val id = p.id ?: return
        scope.launch {
            repo.likeToggle(id).onSuccess { r ->
                onBump(r.liked ?: false, r.likes ?: 0)
            }.onFailure { e ->
                Toast.makeText(ctx, e.message ?: "操作失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
