/*
 * Posts the trimmed draft as a comment on one post in a coroutine, raising the shared busy flag
 * around the request; success replaces the comment list and clears the draft, and failure shows a
 * short toast.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.DomainComment
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CommentSubmitAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val did: String,
    private val post: DomainPost,
    private val ctx: Context,
    private val busy: MutableState<Boolean>,
    private val draft: MutableState<String>,
    private val comments: MutableState<List<DomainComment>>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            busy.value = true
            // A null post id is sent as an empty string, and surrounding whitespace is dropped
            // from the draft.
            val res = repo.domainComment(did, post.id.orEmpty(), draft.value.trim())
            if (res.isSuccess) {
                // A success with a null payload leaves an empty comment list.
                comments.value = res.getOrNull().orEmpty()
                draft.value = ""
            } else {
                Toast.makeText(ctx, failMsg(res), Toast.LENGTH_SHORT).show()
            }
            busy.value = false
        }
    }
}
