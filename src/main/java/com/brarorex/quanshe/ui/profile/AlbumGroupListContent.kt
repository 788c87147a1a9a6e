/*
 * Fills a lazy list with one AlbumGroupItemContent row for each target album, and passes the same
 * item, scope and shared states to every row. Because the class is a function type, an instance
 * can be given directly as the content of a LazyColumn.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

internal class AlbumGroupListContent(
    private val targets: List<AlbumGroup>,
    private val scope: CoroutineScope,
    private val moveTarget: MutableState<AlbumItem?>,
    private val repo: AppRepository,
    private val item: AlbumItem,
    private val ctx: Context,
    private val anon: String,
    private val allItems: MutableState<List<AlbumItem>>,
    private val groups: MutableState<List<AlbumGroup>>,
    private val error: MutableState<String?>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val targets = targets
        // Compose requires lazy list keys to be unique, so AlbumGroupIdOrEmpty must return a
        // different value for each group in targets, or the list throws.
        lazyColumn.items(
            targets,
            key = AlbumGroupIdOrEmpty,
        ) { group ->
            AlbumGroupItemContent(group, scope, moveTarget, repo, item, ctx, anon, allItems, groups, error)
        }
    }
}
