/*
 * Shares taskDrawn with the screen; setting it to null is the only change made.
 */
package com.brarorex.quanshe.ui.messages

// 关闭任务弹窗：清空 taskDrawn。
internal class ThreadViewTaskDrawnDismiss(
    private val taskDrawn: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.DmTask?>
) : () -> Unit {
    override fun invoke() { taskDrawn.value = null }
}
