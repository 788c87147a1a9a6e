/*
 * Normalises each edit of the join code before storing it in shared state.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** Join-by-code OutlinedTextField onValueChange: stores `it.trim().uppercase()`. */
class JoinByCodeInputChange(private val code: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // e.g. " ab1 " is stored as "AB1".
        code.value = it.trim().uppercase()
    }
}
