/*
 * Composable content that renders a post's poll through PollBlock and sends the chosen option ids
 * to the repository as a vote. Login state is read from the repository on each composition. A
 * successful vote replaces pollState with the poll in the response. Failed votes and taps while
 * logged out show a toast.
 */
package com.brarorex.quanshe.ui.domain

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.common.PollBlock
import kotlinx.coroutines.launch

internal class PollBlockContent(private val poll: Poll, private val repo: AppRepository, private val scope: kotlinx.coroutines.CoroutineScope, private val did: String, private val post: DomainPost, private val pollState: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.Poll?>, private val ctx: android.content.Context) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
      PollBlock(
          poll = poll,
          isLoggedIn = repo.isLoggedIn(),
          onVote = { ids ->
            scope.launch {
              val r = repo.domainPostPollVote(did, post.id ?: "", ids)
              // A successful response without a poll leaves pollState unchanged.
              r.onSuccess { resp -> resp.poll?.let { pollState.value = it } }
              r.exceptionOrNull()?.let {
                // Falls back to a fixed message when the exception's message is null or blank.
                Toast.makeText(ctx, it.message?.takeIf(String::isNotBlank) ?: "投票失败", Toast.LENGTH_SHORT).show()
              }
            }
          },
          onRequireLogin = { Toast.makeText(ctx, "请先登录后再投票", Toast.LENGTH_SHORT).show() },
          modifier = Modifier.padding(12.dp),
      )
    }
}
