package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun followUser(repo: AppRepository, peer: String, ctx: Context, friendState: MutableState<String>, friendBusy: MutableState<Boolean>) {
    val res = repo.follow(peer)
    // "following" is set only on success; a failure shows a message, and the busy flag is still cleared.
    res.onSuccess {
        friendState.value = "following"
        Toast.makeText(ctx, "好友申请已发出", Toast.LENGTH_SHORT).show()
    }
    res.onFailure {
        Toast.makeText(ctx, "好友申请发送失败", Toast.LENGTH_SHORT).show()
    }
    friendBusy.value = false
}
