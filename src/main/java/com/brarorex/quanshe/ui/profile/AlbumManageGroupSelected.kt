/*
 * Click handler that stores the group in the manage-group state, replacing the previous one; it
 * only ever writes a non-null group.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumGroup

internal class AlbumManageGroupSelected(
    private val manageGroupState: MutableState<AlbumGroup?>,
) : (AlbumGroup) -> Unit {
    override fun invoke(group: AlbumGroup) {
        manageGroupState.value = group
    }
}
