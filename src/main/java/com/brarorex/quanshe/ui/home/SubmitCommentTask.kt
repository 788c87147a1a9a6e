/*
 * Suspending task that sends one comment for a post id and then updates the shared screen state.
 * On success, it clears the input, the attached media and the reply target, then calls reload to
 * refetch the post. On failure, it shows a short toast with the error message, or a fixed fallback
 * if the message is null.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.model.DetailComment
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlin.Pair

/** 提交评论，成功后清空输入并刷新 */
class SubmitCommentTask(
    private val repository: AppRepository,
    private val pid: String,
    private val text: String,
    private val commentImg: String?,
    private val commentMedia: SnapshotStateList<Pair<String, String>>,
    private val replyTo: MutableState<DetailComment?>,
    private val input: MutableState<String>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val post: MutableState<DetailPost?>,
    private val goneReason: MutableState<String?>,
    private val error: MutableState<String?>,
    private val errThrowable: MutableState<Throwable?>,
    private val recorded: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val busy: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        // With no reply target, an empty string is sent as the parent id. toList passes a copy of
        // the media, so the clear below does not empty the list that was sent.
        repository.addComment(pid, text, replyTo.value?.id ?: "", commentImg, commentMedia.toList()).onSuccess {
            input.value = ""
            commentMedia.clear()
            replyTo.value = null
            // Reload runs only after the local fields are reset and reuses the screen's scope,
            // error and loading states.
            reload(scope, repository, pid, context, post, goneReason, error, errThrowable, recorded, loading)
        }.onFailure { Toast.makeText(context, it.message ?: "发送失败", Toast.LENGTH_SHORT).show() }
        // Runs after either branch and releases the busy flag. It is skipped only if addComment
        // throws instead of returning a failed Result.
        busy.value = false
    }
}
