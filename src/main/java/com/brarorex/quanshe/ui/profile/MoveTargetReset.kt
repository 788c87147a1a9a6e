/*
 * Callable that clears the pending move selection by setting the shared target to null.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.AlbumItem

internal class MoveTargetReset(
    private val moveTarget: MutableState<AlbumItem?>,
) : () -> Unit {
    override fun invoke() {
        moveTarget.value = null
    }
}
