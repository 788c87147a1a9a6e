/*
 * Flips the circle marker on the file at fidx: isCircle true removes the key, false sets it to 1;
 * other files pass unchanged.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

/** 切换图像是否勾选为圈图 */
class ToggleCircleAction(private val filesState: MutableState<List<Map<String, String>>>, private val fidx: Int, private val isCircle: Boolean) : () -> Unit {
    override fun invoke() {
        filesState.value = filesState.value.mapIndexed { fi, fm ->
            if (fi == fidx) if (isCircle) fm - "circle" else fm + ("circle" to "1") else fm
        }
    }
}
