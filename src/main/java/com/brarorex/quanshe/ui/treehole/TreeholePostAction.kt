/*
 * Packages posting the current draft as a no-argument callback that launches postTreehole in the
 * given scope.
 */
package com.brarorex.quanshe.ui.treehole

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.TreeholeItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TreeholePostAction(private val scope: CoroutineScope, private val repository: AppRepository, private val composeText: MutableState<String>, private val showCompose: MutableState<Boolean>, private val items: MutableState<List<TreeholeItem>>, private val ctx: Context, private val loading: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // The draft is read when postTreehole reaches the repository call, not when this callback
        // is built. Edits made before that point are what gets sent.
        scope.launch { postTreehole(repository, composeText, showCompose, scope, items, ctx, loading) }
    }
}
