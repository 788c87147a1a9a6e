/*
 * Turns the date picker's selection into a yyyy-MM-dd string in regBirth, then hides the picker.
 */
package com.brarorex.quanshe.ui.login

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.util.Calendar
import java.util.TimeZone

/**
 * 日期选择确认：选中日期按 yyyy-MM-dd 写入 regBirth，关闭选择器。
 */
internal class DatePickerConfirm(
    private val datePickerState: DatePickerState,
    private val regBirth: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        datePickerState.selectedDateMillis?.let { ms ->
            val c = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = ms }
            // Calendar months start at zero, hence +1; 5 March 2000 becomes "2000-03-05".
            regBirth.value =
                String.format(
                    "%04d-%02d-%02d",
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH),
                )
        }
        // Runs even with nothing selected, so regBirth is left as it was.
        showDatePicker.value = false
        return
    }
}
