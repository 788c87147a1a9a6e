/*
 * Single-choice click handler: clicking the option that is already selected sends an empty string,
 * which clears the choice.
 */
package com.brarorex.quanshe.ui.dogtags

/** 卡片选项点击 —— 单选，再点同一项则取消 */
private class FieldCardOptionClick(private val onChange: (String) -> Unit, private val value: String, private val opt: String) : () -> Unit {
    override fun invoke() { onChange(if (value == opt) "" else opt) }
}
