/*
 * Provides the reload that album actions run after each change, plus one-line read and assign
 * wrappers over the album screen's MutableStates. reloadAlbums fetches the owner's album through
 * repo.album(anon). It replaces the item and folder lists together on success, and on failure
 * writes an error text while leaving both lists as they are.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository

// Album screen helpers shared by the Album* actions.

/** Reloads the owner's photos and albums; on failure both lists keep their values. */
internal suspend fun reloadAlbums(
    repo: AppRepository,
    anon: String,
    allItems: MutableState<List<AlbumItem>>,
    groups: MutableState<List<AlbumGroup>>,
    error: MutableState<String?>,
) {
    // A successful reload does not clear an error left by an earlier failure.
    repo.album(anon)
        .onSuccess { r ->
            allItems.value = r.items ?: emptyList()
            // Null lists from the response become empty lists, so the screen never holds null
            // here.
            groups.value = r.albums ?: emptyList()
        }
        .onFailure { error.value = it.errMsg().ifBlank { "加载失败" } }
}

/**
 * These wrappers read or assign the given state directly, with no checks or side effects.
 */
internal fun setManageGroup(state: MutableState<AlbumGroup?>, value: AlbumGroup?) { state.value = value }
internal fun setManagePhoto(state: MutableState<AlbumItem?>, value: AlbumItem?) { state.value = value }
internal fun setNameDialog(state: MutableState<Pair<String, String>?>, value: Pair<String, String>?) { state.value = value }
internal fun readNameText(state: MutableState<String>): String = state.value
internal fun writeNameText(state: MutableState<String>, value: String) { state.value = value }
internal fun readOpenGroup(state: MutableState<AlbumGroup?>): AlbumGroup? = state.value
internal fun readGroups(state: MutableState<List<AlbumGroup>>): List<AlbumGroup> = state.value
