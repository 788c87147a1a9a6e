/*
 * Reload handler that, on each call, launches a coroutine in the given scope that wraps
 * reloadAlbums with loading and error bookkeeping.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AlbumReloadAction(
    private val scope: CoroutineScope,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val repo: AppRepository,
    private val anon: String,
    private val allItemsState: MutableState<List<AlbumItem>>,
    private val groupsState: MutableState<List<AlbumGroup>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            loadingState.value = true
            // Clears the previous error before loading, so only an error from this reload stays
            // visible; reloadAlbums receives errorState to report one.
            errorState.value = null
            reloadAlbums(repo, anon, allItemsState, groupsState, errorState)
            // Reached only after reloadAlbums returns, so loading stays true for the whole reload.
            loadingState.value = false
        }
    }
}
