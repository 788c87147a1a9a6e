/*
 * Passes typed text to setDelReason only when it is at most 120 characters long; longer text is
 * ignored.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState

class DelReasonLimiter(private val delReason: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 120) setDelReason(delReason, it)
    }
}
