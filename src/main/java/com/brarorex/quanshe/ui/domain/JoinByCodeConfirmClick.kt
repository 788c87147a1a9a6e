/*
 * On confirm, hands onDone the code held in shared state at the moment of the click.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** Join-by-code confirm Button onClick: `onDone(code)`. */
class JoinByCodeConfirmClick(
    private val onDone: (String) -> Unit,
    private val code: MutableState<String>
) : () -> Unit {
    override fun invoke() = onDone(code.value)
}
