/*
 * Poll vote handler that forwards the chosen option indices, such as listOf(0, 2), together with
 * the post id, scope, repository, poll state and context, to votePoll.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal class XhsCardVote(
    private val pid: String?,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val pollState: MutableState<Poll?>,
    private val ctx: Context,
) : (List<Int>) -> Unit {
    override fun invoke(idx: List<Int>) {
        votePoll(pid, scope, repo, pollState, ctx, idx)
    }
}
