/*
 * Assigns a new empty set instead of mutating, so Compose readers of atPicked see the change.
 */
package com.brarorex.quanshe.ui.messages

import androidx.compose.runtime.MutableState

// 清空已选 @ 成员并关闭选择器
internal class GroupAtPickerConfirmClear(private val atPicked: MutableState<Set<String>>, private val showAtPicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        atPicked.value = emptySet(); showAtPicker.value = false
    }
}
