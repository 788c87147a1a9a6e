/*
 * Binds one item and the shared reply state into a no-argument callback that launches
 * replyTreehole in the given scope.
 */
package com.brarorex.quanshe.ui.treehole

import android.content.Context

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.TreeholeItem
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TreeholeReplyAction(private val scope: CoroutineScope, private val repository: AppRepository, private val item: TreeholeItem, private val replyText: MutableState<String>, private val replyFor: MutableState<String?>, private val items: MutableState<List<TreeholeItem>>, private val ctx: Context, private val loading: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // replyText is read inside replyTreehole after the launch. The reply carries whatever the
        // state holds at that moment.
        scope.launch { replyTreehole(repository, item, replyText, replyFor, scope, items, ctx, loading) }
    }
}
