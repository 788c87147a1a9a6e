/*
 * Composable poll content that draws a PollBlock with 10dp padding, passing login state read from
 * the repository at each composition.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.Poll
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.common.PollBlock
import kotlinx.coroutines.CoroutineScope

internal class XhsCardPollContent(
    private val p: Poll,
    private val repo: AppRepository,
    private val pid: String?,
    private val scope: CoroutineScope,
    private val pollState: MutableState<Poll?>,
    private val ctx: Context,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PollBlock(
            poll = p,
            isLoggedIn = repo.isLoggedIn(),
            onVote = XhsCardVote(pid, scope, repo, pollState, ctx),
            onRequireLogin = XhsCardLoginToast(ctx),
            modifier = Modifier.padding(10.dp),
        )
    }
}
