/*
 * Accepts peer's friend request through the repository. On success it sets friendState to "friend"
 * and shows a toast; on failure it leaves the state unchanged and shows nothing.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun acceptFriend(repo: AppRepository, peer: String, ctx: Context, friendState: MutableState<String>, friendBusy: MutableState<Boolean>) {
    val res = repo.friendAccept(peer)
    res.onSuccess {
        friendState.value = "friend"
        Toast.makeText(ctx, "已同意好友申请", Toast.LENGTH_SHORT).show()
    }
    // Reached after either outcome of the Result, so the caller's busy flag is lowered once the
    // request finishes.
    friendBusy.value = false
}
