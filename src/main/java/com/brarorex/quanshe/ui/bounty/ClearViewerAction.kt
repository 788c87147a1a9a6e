/*
 * Callback object that sets the shared viewer media state to null whenever it is invoked.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.BountyMedia

/** 清空大图查看器的动作。 */
private class ClearViewerAction(
    private val viewer: MutableState<BountyMedia?>,
) : () -> Unit {
    override fun invoke() {
        viewer.value = null
    }
}
