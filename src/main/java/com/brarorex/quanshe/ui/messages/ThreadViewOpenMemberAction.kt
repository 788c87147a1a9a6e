/*
 * Shares showFlashPaywall with the screen. Clearing the flag before onOpenMember means the paywall
 * is already closed when the membership flow starts.
 */
package com.brarorex.quanshe.ui.messages

// 付费弹窗的开通会员：先收起弹窗，再调用 onOpenMember。
internal class ThreadViewOpenMemberAction(
    private val onOpenMember: () -> Unit,
    private val showFlashPaywall: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFlashPaywall.value = false
        onOpenMember()
    }
}
