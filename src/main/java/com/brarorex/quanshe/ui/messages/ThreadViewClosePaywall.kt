/*
 * Callback sharing showFlashPaywall with the screen; each call sets the flag to false, whatever
 * its value.
 */
package com.brarorex.quanshe.ui.messages

// 关闭付费弹窗
internal class ThreadViewClosePaywall(
    private val showFlashPaywall: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showFlashPaywall.value = false
    }
}
