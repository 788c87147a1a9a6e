/*
 * Only the dialog's target message is cleared; taskDoneText and taskDoneImg keep their values.
 */
package com.brarorex.quanshe.ui.messages

// 关闭任务完成弹窗：清空 taskDoneTarget。
internal class ThreadViewTaskDoneDismiss(
    private val taskDoneTarget: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.DmMessage?>
) : () -> Unit {
    override fun invoke() { taskDoneTarget.value = null }
}
