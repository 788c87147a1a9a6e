/*
 * Deletes a post in a coroutine; on success it marks the post dead in the feed state, shows a
 * toast and leaves the screen.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PostDetailDeleteAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val pid: String,
    private val ctx: Context,
    private val onBack: () -> Unit,
) : () -> Unit {
    /**
     * On failure it shows the error's message, or a fixed fallback text, and stays on the page.
     */
    override fun invoke() { scope.launch { repo.delPost(pid).onSuccess { HomeFeedState.markDead(pid); Toast.makeText(ctx, "已删除", Toast.LENGTH_SHORT).show(); onBack() }.onFailure { Toast.makeText(ctx, it.message ?: "删除失败", Toast.LENGTH_SHORT).show() } } }
}
