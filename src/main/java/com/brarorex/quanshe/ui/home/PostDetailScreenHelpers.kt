package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.HistoryStore
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Post detail helpers shared by the PostDetail* pieces, SubmitCommentTask and the comment deletes.

/**
 * Loads post pid. A gone post keeps its reason in goneReason; a loaded post clears the errors and
 * is written to the browse history once per screen.
 */
internal fun reload(
    scope: CoroutineScope,
    repo: AppRepository,
    pid: String,
    ctx: Context,
    post: MutableState<DetailPost?>,
    goneReason: MutableState<String?>,
    error: MutableState<String?>,
    errThrowable: MutableState<Throwable?>,
    recorded: MutableState<Boolean>,
    loading: MutableState<Boolean>,
) {
    scope.launch {
        repo.postDetail(pid)
            .onSuccess { r ->
                val p = r.post
                if (r.gone == true || p == null) {
                    goneReason.value = r.reason ?: ""
                } else {
                    post.value = p
                    goneReason.value = null
                    error.value = null
                    errThrowable.value = null
                    if (!recorded.value) {
                        HistoryStore.record(ctx, p)
                        recorded.value = true
                    }
                }
            }
            .onFailure {
                errThrowable.value = it
                error.value = it.errMsg()
            }
        loading.value = false
    }
}

internal fun setShowGift(state: MutableState<Boolean>, value: Boolean) { state.value = value }
