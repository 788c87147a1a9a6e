/*
 * On confirm, sends onDone the trimmed name and the current view; the same view value fills both
 * the second and the third argument.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** New-channel confirm Button onClick: `onDone(name.trim(), view, view)`. */
class NewChannelConfirmClick(
    private val onDone: (String, String, String) -> Unit,
    private val name: MutableState<String>,
    private val view: MutableState<String>
) : () -> Unit {
    override fun invoke() = onDone(name.value.trim(), view.value, view.value)
}
