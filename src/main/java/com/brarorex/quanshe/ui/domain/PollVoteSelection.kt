/*
 * Sends the chosen option indices as a vote on one post's poll in a coroutine, then stores any
 * returned poll in the shared state or toasts the failure.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PollVoteSelection(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val post: DomainPost,
    private val pollState: MutableState<Poll?>,
    private val ctx: Context
) : (List<Int>) -> Unit {
    override fun invoke(chosen: List<Int>) {
        scope.launch {
            val res = repo.domainPostPollVote(did, post.id.orEmpty(), chosen)
            // A success whose result or poll is null leaves the poll state unchanged.
            res.getOrNull()?.poll?.let { pollState.value = it }
            res.exceptionOrNull()?.let {
                // A missing or blank exception message falls back to a fixed vote-failed text.
                Toast.makeText(ctx, it.message?.takeIf(String::isNotBlank) ?: "投票失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
