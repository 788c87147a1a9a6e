/*
 * Removes one relation for the anon id an: a follower when w is "followers", otherwise someone
 * this user follows. A failure shows a short toast with the error message, or a fixed fallback
 * when that is missing or blank. A success drops matching entries from relItems and refetches the
 * profile into prof.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.repository.AppRepository

suspend fun profileHomeFollowAction(
    w: String,
    repo: AppRepository,
    an: String,
    ctx: Context,
    relItems: MutableState<List<FollowItem>?>,
    prof: MutableState<ProfileResponse?>,
    relBusy: MutableState<String?>,
) {
    val r = if (w == "followers") {
        repo.removeFollower(an)
    } else {
        repo.unfollow(an)
    }
    if (!r.isSuccess) {
        Toast
            .makeText(
                ctx,
                r.exceptionOrNull()?.let { errMsg(it).ifBlank { "操作失败" } } ?: "操作失败",
                Toast.LENGTH_SHORT,
            )
            .show()
    } else {
        setRelItems(relItems, relItemsOf(relItems).filter { it.anon != an })
        repo.profile().onSuccess { setProf(prof, it) }
    }
    // Clearing relBusy after either outcome lets the list accept actions again.
    setRelBusy(relBusy, null)
}
