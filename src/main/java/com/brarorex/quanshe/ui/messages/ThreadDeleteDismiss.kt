package com.brarorex.quanshe.ui.messages

// 确认删除对话框点「取消」
// 仅清空 confirmDel 以关闭二次确认弹窗，不动 threads 列表。
internal class ThreadDeleteDismiss(
    private val confirmDel: androidx.compose.runtime.MutableState<com.brarorex.quanshe.data.model.DmThread?>
) : () -> Unit {
    /**
     * Only the confirm dialog closes. The threads list is not changed.
     */
    override fun invoke() { confirmDel.value = null }
}
