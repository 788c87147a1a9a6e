/*
 * Confirm handler for quitting a group from the list: it clears the pending confirmation id, then
 * launches groupQuitAction, which updates groups and shows a toast.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.GroupItem
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GroupQuitLauncher(
    private val scope: CoroutineScope,
    private val confirmQuitGid: MutableState<String?>,
    private val repo: AppRepository,
    private val gid: String,
    private val ctx: Context,
    private val groups: MutableState<List<GroupItem>>,
) : () -> Unit {
    override fun invoke() {
        // Close the confirmation dialog before quitting
        confirmQuitGid.value = null
        // Nothing is awaited here; the result shows only through groups and a toast.
        scope.launch { groupQuitAction(repo, gid, ctx, groups) }
    }
}
