/*
 * Stores the whole field text on each edit, so clearing the field stores an empty string, not
 * null.
 */
package com.brarorex.quanshe.ui.messages

// 输入框内容变化：写回 taskDoneText。
internal class ThreadViewTaskDoneTextSetter(
    private val taskDoneText: androidx.compose.runtime.MutableState<String?>
) : (String) -> Unit {
    override fun invoke(it: String) { taskDoneText.value = it }
}
