/*
 * Deletes one treehole item by id through the repository and reports the outcome with a short
 * toast. Only on success does it call refreshTreeholeScreen with the same scope, list and loading
 * state.
 */
package com.brarorex.quanshe.ui.treehole

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.TreeholeItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteTreehole(
    repository: AppRepository,
    item: TreeholeItem,
    ctx: Context,
    scope: CoroutineScope,
    items: MutableState<List<TreeholeItem>>,
    loading: MutableState<Boolean>
) {
    // Runs in the caller's coroutine. The failure branch leaves items untouched, so the entry
    // stays in the list.
    val result = repository.treeholeDelete(item.id)
    result.onSuccess {
        Toast.makeText(ctx, "已经收进洞底", Toast.LENGTH_SHORT).show()
        refreshTreeholeScreen(scope, repository, items, ctx, loading)
    }.onFailure {
        Toast.makeText(ctx, it.message ?: "删除失败", Toast.LENGTH_SHORT).show()
    }
}
