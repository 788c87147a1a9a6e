/*
 * On confirm, sends onDone the shared value with surrounding whitespace removed, e.g. " x "
 * becomes "x".
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** SimpleInputDialog confirm Button onClick: `onDone(v.trim())`. */
class SimpleInputConfirmClick(
    private val onDone: (String) -> Unit,
    private val v: MutableState<String>
) : () -> Unit {
    override fun invoke() = onDone(v.value.trim())
}
