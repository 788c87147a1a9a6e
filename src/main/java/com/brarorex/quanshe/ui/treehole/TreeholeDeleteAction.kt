/*
 * Wraps the delete of one treehole item as a no-argument callback that starts the suspend
 * deleteTreehole call in the given scope.
 */
package com.brarorex.quanshe.ui.treehole

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.TreeholeItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TreeholeDeleteAction(private val scope: CoroutineScope, private val repository: AppRepository, private val item: TreeholeItem, private val ctx: Context, private val items: MutableState<List<TreeholeItem>>, private val loading: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // launch returns at once. The delete and its toast finish later, and the same scope is
        // passed on for the refresh.
        scope.launch { deleteTreehole(repository, item, ctx, scope, items, loading) }
    }
}
