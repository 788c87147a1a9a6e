/*
 * Sends the draft in composeText as a new treehole post. On success it hides the compose area,
 * clears the draft and refreshes the list; on failure it shows a toast with the error message or a
 * fallback.
 */
package com.brarorex.quanshe.ui.treehole

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.TreeholeItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

internal suspend fun postTreehole(
    repository: AppRepository,
    composeText: MutableState<String>,
    showCompose: MutableState<Boolean>,
    scope: CoroutineScope,
    items: MutableState<List<TreeholeItem>>,
    ctx: Context,
    loading: MutableState<Boolean>
) {
    val result = repository.treeholePost(composeText.value)
    result.onSuccess {
        // These resets run only after success, so a failed send keeps the typed text and the open
        // compose state for a retry.
        showCompose.value = false
        composeText.value = ""
        refreshTreeholeScreen(scope, repository, items, ctx, loading)
    }.onFailure {
        Toast.makeText(ctx, it.message ?: "发送失败", Toast.LENGTH_SHORT).show()
    }
}
