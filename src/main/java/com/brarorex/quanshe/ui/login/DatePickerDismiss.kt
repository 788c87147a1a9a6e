/*
 * Cancel callback that hides the date picker without reading any selection.
 */
package com.brarorex.quanshe.ui.login

import androidx.compose.runtime.MutableState

/**
 * 日期选择取消：直接关闭选择器。
 */
internal class DatePickerDismiss(
    private val showDatePicker: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDatePicker.value = false
        return
    }
}
