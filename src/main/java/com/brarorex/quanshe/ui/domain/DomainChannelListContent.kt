/*
 * Builds the rows of one channel's post list inside a lazy column: an empty-state message when
 * there are no posts, one card per post, then a bottom spacer. The class is itself a function of
 * LazyListScope, so an instance can be passed where a LazyColumn content block is expected. Every
 * card gets handlers built from the same scope, repository, channel ids and shared states. The
 * contract handler here runs the repository call, shows a toast, and reloads the channel only on
 * success.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.brarorex.quanshe.ui.domain.DomainFlashRequest as flashKey
import com.brarorex.quanshe.ui.domain.DomainLikeAction as postAction1
import com.brarorex.quanshe.ui.domain.DomainDeleteAction as postAction2

/**
 * 频道的帖子列表，包在 `LazyColumn` 的 content 块里。
 */
internal class DomainChannelListContent(
    private val postsState: MutableState<List<DomainPost>>,
    private val did: String,
    private val me: String,
    private val burned: SnapshotStateList<String>,
    private val onOpenUser: (String) -> Unit,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val ctx: Context,
    private val flashViewerState: MutableState<Pair<String, List<String>>?>,
    private val cid: String,
    private val chState: MutableState<DomainChannel?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        with(lazyColumn) {
            // With no posts this row is added, the items call below then adds nothing, and the
            // spacer still follows.
            if (postsState.value.isEmpty()) item { Box(Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) { Text("此频道暂无帖子", style = MaterialTheme.typography.bodySmall, color = com.brarorex.quanshe.ui.theme.Mist) } }
            // The list is read once, so the key and item lambdas both index this same captured
            // list.
            val posts = postsState.value
            items(
                count = posts.size,
                key = { DomainPostKey(posts[it]) },
            ) { i ->
                val p = posts[i]
                // Burned state is a lookup of the post id in the shared burned list.
                val isBurnedPost = p.id in burned
                DomainPostCard(
                    p, did, me, isBurnedPost,
                    onFlash = flashKey(scope, repo, did, ctx, flashViewerState, cid, chState, postsState),
                    onAuthorClick = onOpenUser,
                    onBurn = postAction1(scope, repo, did, cid, chState, postsState),
                    onDelete = postAction2(scope, repo, did, cid, chState, postsState),
                    onContractAct = { pid, act ->
                        scope.launch {
                            // Only "take" and "settle" are matched; any other action string, not
                            // just a cancel, goes to domainContractCancel.
                            val r = when (act) {
                                "take" -> repo.domainContractTake(did, pid)
                                "settle" -> repo.domainContractSettle(did, pid)
                                else -> repo.domainContractCancel(did, pid)
                            }
                            // The response is null on failure; on success a missing reward or
                            // refund is shown as 0.
                            val resp = r.getOrNull()
                            if (r.isSuccess) {
                                val msg = when (act) {
                                    "take" -> "接下了，去做事吧"
                                    "settle" -> "结算完成，${resp?.reward ?: 0} 星尘已到账"
                                    else -> "撤回，${resp?.refund ?: 0} 星尘退回"
                                }
                                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
                                // The channel is reloaded only after a successful action, so a
                                // failure leaves the shown posts unchanged.
                                reloadChannel(scope, repo, did, cid, chState, postsState)
                            } else {
                                Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                )
            }
            // This padding row is always last, even after the empty-state message.
            item { Spacer(Modifier.height(120.dp)) }
        }
    }
}
