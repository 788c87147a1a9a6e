/*
 * Click handler that opens a group by storing it in the given state holder, replacing any group
 * already held there.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumGroup

/** 夹卡点击 → 进入该夹。 */
internal class AlbumGroupSelected(
    private val openGroupState: MutableState<AlbumGroup?>,
) : (AlbumGroup) -> Unit {
    override fun invoke(group: AlbumGroup) {
        openGroupState.value = group
    }
}
