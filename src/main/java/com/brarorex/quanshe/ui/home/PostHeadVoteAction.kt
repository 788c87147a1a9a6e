/*
 * Voting runs in the background: invoke launches in scope and returns at once, passing pid and the
 * chosen integers to repo.votePoll. On success the response's poll goes to onPollVoted only if it
 * is not null. On failure a short toast shows errMsg(e), or a fallback text when that is blank.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Submits the chosen poll options and reports the updated poll back.
internal class PostHeadVoteAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val pid: String,
    private val onPollVoted: (Poll) -> Unit,
    private val ctx: Context,
) : (List<Int>) -> Unit {
    override fun invoke(p1: List<Int>) {
        scope.launch {
            repo.votePoll(pid, p1)
                .onSuccess { response -> response.poll?.let(onPollVoted) }
                .onFailure { e ->
                    Toast.makeText(ctx, errMsg(e).ifBlank { "投票失败" }, Toast.LENGTH_SHORT).show()
                }
        }
    }
}
