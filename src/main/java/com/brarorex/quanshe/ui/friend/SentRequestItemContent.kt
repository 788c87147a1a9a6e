/*
 * Renders one outgoing friend-request row by index with a fixed subtitle, so no item field changes
 * the text. The repository, coroutine scope, all four list states and the loading flag go
 * unchanged to SentRequestContent together with the busy key.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.FriendItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal class SentRequestItemContent(
    private val items: List<FriendItem>,
    private val busy: MutableState<String?>,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val friends: MutableState<List<FriendItem>>,
    private val requests: MutableState<List<FriendItem>>,
    private val sent: MutableState<List<FriendItem>>,
    private val blocked: MutableState<List<FriendItem>>,
    private val loading: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val r = items[index]
        // Same busy key rule as the other rows: anon, otherwise nick, otherwise an empty string.
        val busyKey = r.anon ?: r.nick.orEmpty()
        FriendRow(r, "等待对方同意",
            content =
            SentRequestContent(
                busyKey,
                busy,
                scope,
                repo,
                friends,
                requests,
                sent,
                blocked,
                loading,
            ),
        )
    }
}
