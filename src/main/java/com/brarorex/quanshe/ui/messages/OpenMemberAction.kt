/*
 * Callback that clears rewTarget first and then calls onOpenMember, so the targeted message is
 * dismissed before the member opens.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage

internal class OpenMemberAction(
    private val onOpenMember: () -> Unit,
    private val rewTarget: MutableState<DmMessage?>,
) : Function0<Unit> {
    override fun invoke() {
        rewTarget.value = null
        onOpenMember()
    }

}
