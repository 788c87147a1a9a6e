/*
 * Builds a click handler that raises friendBusy at once, then launches followUser in scope.
 * followUser clears the flag after either outcome.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun friendFollowAction(
    scope: CoroutineScope,
    friendBusy: MutableState<Boolean>,
    repo: AppRepository,
    peer: String,
    ctx: Context,
    friendState: MutableState<String>,
): () -> Unit = {
    friendBusy.value = true
    scope.launch {
        // Passes friendState, so a successful follow switches it to "following".
        followUser(repo, peer, ctx, friendState, friendBusy)
    }
}
