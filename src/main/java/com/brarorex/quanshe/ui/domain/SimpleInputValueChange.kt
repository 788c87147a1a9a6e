/*
 * Stores each edit exactly as typed, without trimming, into the shared value state.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.runtime.MutableState

/** SimpleInputDialog OutlinedTextField onValueChange: `v = it`. */
class SimpleInputValueChange(private val v: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        v.value = it
    }
}
