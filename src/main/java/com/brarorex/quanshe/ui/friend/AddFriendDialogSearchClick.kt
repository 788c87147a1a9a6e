/*
 * Click handler that runs the user search in the given coroutine scope. It raises the searching
 * flag around the suspend call and publishes the list that call returns.
 */
package com.brarorex.quanshe.ui.friend

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.UserSearchItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddFriendDialogSearchClick(
    private val scope: CoroutineScope,
    private val query: MutableState<String>,
    private val onSearch: suspend (String) -> Result<List<UserSearchItem>>,
    private val searching: MutableState<Boolean>,
    private val results: MutableState<List<UserSearchItem>>,
) : () -> Unit {
    override fun invoke() {
        // An empty or whitespace-only query starts no search at all.
        if (query.value.isBlank()) return
        scope.launch {
            searching.value = true
            // The query is trimmed before it is sent; on a failed Result the previous results are
            // left as they were.
            onSearch(query.value.trim()).onSuccess { results.value = it }
            searching.value = false
        }
    }
}
