/*
 * Posts replyText as a reply to one treehole item by its id. On success it closes the reply target
 * by setting replyFor to null, clears the text and refreshes the list; otherwise it toasts the
 * error.
 */
package com.brarorex.quanshe.ui.treehole

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.TreeholeItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

internal suspend fun replyTreehole(
    repository: AppRepository,
    item: TreeholeItem,
    replyText: MutableState<String>,
    replyFor: MutableState<String?>,
    scope: CoroutineScope,
    items: MutableState<List<TreeholeItem>>,
    ctx: Context,
    loading: MutableState<Boolean>
) {
    val result = repository.treeholeReply(item.id, replyText.value)
    result.onSuccess {
        // null is the same closed value that TreeholeToggleReply sets, so the two stay consistent.
        replyFor.value = null
        replyText.value = ""
        refreshTreeholeScreen(scope, repository, items, ctx, loading)
    }.onFailure {
        Toast.makeText(ctx, it.message ?: "回复失败", Toast.LENGTH_SHORT).show()
    }
}
