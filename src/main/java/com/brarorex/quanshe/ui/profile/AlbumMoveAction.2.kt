package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem

/** 移动照片。 */
internal class AlbumMoveAction(
    private val item: AlbumItem,
    private val managePhoto: MutableState<AlbumItem?>,
    private val moveTarget: MutableState<AlbumItem?>,
) : () -> Unit {
    override fun invoke() {
        // Only the manage sheet closes here and the move target opens; nothing is sent until a
        // group is picked.
        managePhoto.value = null
        moveTarget.value = item
    }
}
