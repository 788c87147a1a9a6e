/*
 * Callback that hides the quota view by setting showQuota to false, then calls onOpenMember.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

internal class QuotaDismissClick(
    private val onOpenMember: () -> Unit,
    private val showQuota: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showQuota.value = false
        onOpenMember()
    }
}
