/*
 * Adapts a pick callback to a no-argument function and forwards each invoke to it.
 */
package com.brarorex.quanshe.ui.dogtags

/** 上传区点击 —— 回调选择文件 */
private class UploadFieldPick(private val onPick: () -> Unit) : () -> Unit {
    override fun invoke() { onPick() }
}
